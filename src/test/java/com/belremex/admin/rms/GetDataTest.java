/*
 * Opens the GetData window and checks that the stage titled "First Trade" holds six text fields
 * and closes when the scene receives a released Escape key.
 */
package com.belremex.admin.rms;

import static com.belremex.admin.TestSupport.find;
import static com.belremex.admin.TestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.belremex.admin.TestSupport;

import javafx.event.Event;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class GetDataTest {

	@Test
	void opensTheFirstTradeWindowWithSixFieldsAndEscClosesIt() throws Exception {
		// startFx is called here because this class has no @BeforeAll.
		TestSupport.startFx();
		onFx(() -> {
			new GetData().start(new Stage());
			return null;
		});
		Stage window = TestSupport.window("First Trade");

		assertEquals(6, onFx(() -> find(window.getScene().getRoot(), TextField.class).size()));

		onFx(() -> {
			// The event is a KEY_RELEASED of ESCAPE fired at the scene, with no modifier keys.
			Event.fireEvent(window.getScene(), new KeyEvent(KeyEvent.KEY_RELEASED, "", "", KeyCode.ESCAPE, false, false, false, false));
			return null;
		});
		assertFalse(onFx(() -> window.isShowing()));
	}
}
