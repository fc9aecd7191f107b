/*
 * Starts a JavaFX application whose start method leaves the primary stage unused and opens a
 * separate window titled First Trade. The window is 400 by 400, cannot be resized, and closes when
 * Escape is released. It holds a padded grid with six empty text fields in column 1, rows 5 to 10.
 */
package com.belremex.admin.rms;

import java.io.File;

import javafx.application.Application;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

public class GetData extends Application {
	
	private final GridBoxView gridBoxView = new GridBoxView();	
	private String directoryPath = "D:\\TradeSheet.xlsx";
	
	public static void main(String[] args) {
		Application.launch(GetData.class, args);
	}

	@Override
	public void start(Stage primaryStage) throws Exception {
		
		GridPane grid = new GridPane();
		grid.setHgap(10);
		grid.setVgap(10);
		grid.setPadding(new Insets(25, 25, 25, 25));

		final Scene secondScene = new Scene(grid, 400, 400);
		final Stage secondStage = new Stage();
		File secondcss = new File("resources/Second.css");
		secondScene.getStylesheets().add("file:///" + secondcss.getAbsolutePath().replace("\\", "/"));
		secondStage.setTitle("First Trade");

		secondStage.resizableProperty().setValue(Boolean.FALSE);
		secondStage.setScene(secondScene);
		secondStage.show();
		secondScene.setOnKeyReleased(event -> {
			if (event.getCode() == KeyCode.ESCAPE) {
				secondStage.close();
			}
		});

		// These fields get no handlers or starting text, and the grid is filled after the stage is
		// already showing.
		TextField S100 = new TextField();
		grid.add(S100, 1, 5);
		TextField S200 = new TextField();
		grid.add(S200, 1, 6);
		TextField S300 = new TextField();
		grid.add(S300, 1, 7);
		TextField S600 = new TextField();
		grid.add(S600, 1, 8);
		TextField S700 = new TextField();
		grid.add(S700, 1, 9);
		TextField S800 = new TextField();
		grid.add(S800, 1, 10);

	}
}
