/*
 * Fills a grid supplied by the caller with one user's details and six editable risk limits. Each
 * limit box is wired so its new value is sent to a RiskAggregator under the given id. Every box
 * accepts only digit keystrokes. Pressing Enter in one box asks for confirmation and then updates
 * only that limit, while the Update Limit button confirms once and applies every non-empty box.
 * The limit strings passed in are shown as starting text and are reused as the old value in log
 * lines, whatever has since been typed.
 */
package com.belremex.admin.rms;

import com.belremex.common.event.risk.RiskAggregator;

import java.util.Optional;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GridBoxView {
	/**
	 * Log lines are written under RiskSummaryViewer's logger name, so logging settings for that
	 * class control what is kept here.
	 */
	private static final Logger log = LoggerFactory.getLogger(RiskSummaryViewer.class);
	GridPane grid = new GridPane();
	
	/**
	 * Labels go in column 0 and values in column 1, rows 1 to 9 of the given grid, with the button
	 * at row 11 so row 10 stays empty. Every handler captures id, secondStage and riskAggregator,
	 * so these must stay usable for as long as the window is open.
	 */
	public void Gridview(String user ,String trader,String strategyName,GridPane grid,String marginLimit,String mtmLimit,String orderValueLimit,String quantityValueLimit,String ratioMaxLimit,String deltaMaxLimit,final String id,final Stage secondStage,RiskAggregator riskAggregator) {
	
		Label uIdLbl = new Label("UserId :");
		grid.add(uIdLbl, 0, 1);

		// The same style-text id is set on all three read-only Text nodes, so a stylesheet rule
		// for that id styles user, trader and strategy alike.
		Text useridText = new Text(user);
		useridText.setId("style-text");
		grid.add(useridText, 1, 1);

		Label tNameLbl = new Label("Trader Name :");
		grid.add(tNameLbl, 0, 2);

		Text traderNameText = new Text(trader);
		traderNameText.setId("style-text");
		grid.add(traderNameText, 1, 2);

		Label strategyLbl = new Label("Strategy :");
		grid.add(strategyLbl, 0, 3);

		Text strategyText = new Text(strategyName);
		strategyText.setId("style-text");
		grid.add(strategyText, 1, 3);

		Label mLimit = new Label("Margin Limit :");
		grid.add(mLimit, 0, 4);
		
		// The box starts with the caller's string, which does not pass through the key filter
		// below, so the starting text may hold characters a user could not type.
		final TextField  marginLimitTextBox = new TextField(marginLimit);
		marginLimitTextBox.getStyleClass().add("copyable-label");
		grid.add(marginLimitTextBox, 1, 4);
		
		Label lblmtm = new Label("MTM Limit :");
		grid.add(lblmtm, 0, 5);
		
		final TextField  mtmLimitTextBox = new TextField(mtmLimit);
		mtmLimitTextBox.getStyleClass().add("copyable-label");
		grid.add(mtmLimitTextBox, 1, 5);
		
		Label lblordervaluelimit = new Label("OrderValue Limit :");
		grid.add(lblordervaluelimit, 0, 6);
		
		final TextField  orderValueLimitTextBox = new TextField(orderValueLimit);
		orderValueLimitTextBox.getStyleClass().add("copyable-label");
		grid.add(orderValueLimitTextBox, 1, 6);
		
		Label lblquentitylimit= new Label("Quantity Limit :");
		grid.add(lblquentitylimit, 0, 7);
		
		final TextField  quantityLimitTextBox = new TextField(quantityValueLimit);
		quantityLimitTextBox.getStyleClass().add("copyable-label");
		grid.add(quantityLimitTextBox, 1, 7);
		
		Label lblratioMaxlimit= new Label("RatioMax Limit :");
		grid.add(lblratioMaxlimit, 0, 8);
		
		final TextField  ratioMaxLimitTextBox = new TextField(ratioMaxLimit);
		ratioMaxLimitTextBox.getStyleClass().add("copyable-label");
		grid.add(ratioMaxLimitTextBox, 1, 8);
		
		Label lbldeltaMaxlimit= new Label("DeltaMax Limit :");
		grid.add(lbldeltaMaxlimit, 0, 9);	
		
		final TextField  deltaMaxLimitTextBox = new TextField(deltaMaxLimit);
		deltaMaxLimitTextBox.getStyleClass().add("copyable-label");
		grid.add(deltaMaxLimitTextBox, 1, 9);
		
		Button btn = new Button("Update Limit");
		grid.add(btn, 1, 11);		
		
		//----------------update MarginLimit Value by clicking on Enter Button----------------
		marginLimitTextBox.addEventFilter(KeyEvent.KEY_TYPED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Consuming KEY_TYPED in a filter stops the character before the field inserts it,
				// so only 0 to 9 can be typed. A decimal point or minus sign is rejected, which
				// keeps typed values to non-negative whole numbers.
				if (!"0123456789".contains(keyEvent.getCharacter())) {
					keyEvent.consume();
				}			
			}
		});
		
		// Enter fires this action, and showAndWait blocks the handler until the dialog is
		// answered. Only OK goes on to read the box.
		marginLimitTextBox.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				Alert alert = new Alert(AlertType.CONFIRMATION);
				alert.setTitle("Confirmation Dialog");
				alert.setHeaderText("Look, a Confirmation Dialog");
				alert.setContentText("Are you ok with Updated MarginLimit Value ?");

				Optional<ButtonType> result = alert.showAndWait();
				if (result.get() == ButtonType.OK){
					String MLimitValue=marginLimitTextBox.getText();				
					// If the box was cleared, confirming does nothing and the window stays open.
					if(MLimitValue != null && !MLimitValue.isEmpty()){
						try {
							double newNetPositionLimit = Double.parseDouble(MLimitValue);
							// The typed value is scaled by 100000 before it is sent. For example,
							// entering 5 passes 500000.0 to updateNetPositionLimit, while the log
							// line below records the unscaled 5.0.
							riskAggregator.updateNetPositionLimit(id, newNetPositionLimit*100000);
							log.info("UserId:"+id+" "+"Old Margin Limit :"+marginLimit+" "+"Updated MarginLimit:"+newNetPositionLimit);
							// The window closes only after the update and the log line both
							// succeed. If updateNetPositionLimit throws a NullPointerException, it
							// is logged below and the window stays open.
							secondStage.close();
						} 
						catch (NullPointerException e2) {
							log.error("Error Updated Net Postion Limit", e2);
						}														
					}					   
				}			
			}
		});	
		//----------------Update MtmLimit Value by clicking on Enter Button----------------
		mtmLimitTextBox.addEventFilter(KeyEvent.KEY_TYPED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Same digits-only filter as the margin box.
				if(!"0123456789".contains(keyEvent.getCharacter())) {
					keyEvent.consume();
				}			
			}
		});
		
		mtmLimitTextBox.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				Alert alert = new Alert(AlertType.CONFIRMATION);
				alert.setTitle("Confirmation Dialog");
				alert.setHeaderText("Look, a Confirmation Dialog");
				alert.setContentText("Are you ok with Updated MTM Limit Value ?");

				Optional<ButtonType> result = alert.showAndWait();
				// Only OK continues; any other answer leaves the value untouched and the window
				// open.
				if (result.get() == ButtonType.OK){
					String mtmLimitValue=mtmLimitTextBox.getText();				
					if(mtmLimitValue != null && !mtmLimitValue.isEmpty()){
						try {
							double newMTMLimit = Double.parseDouble(mtmLimitValue);
							// Unlike the margin limit, the MTM value is passed unscaled, so
							// entering 5 sends 5.0.
							riskAggregator.updateMtMLimit(id, newMTMLimit);
							log.info("UserId:"+id+" "+"Old MTM Limit :"+mtmLimit+" "+"Updated MTM Limit:"+newMTMLimit);
							secondStage.close();
						} 
						catch (NullPointerException e2) {
							// On this path the window stays open so the value can be retried.
							log.error("Error Updated MTM Limit", e2);
						}														
					}					   
				}			
			}
		});
		//----------------update OrderValueLimit Value by clicking on Enter Button----------------
		orderValueLimitTextBox.addEventFilter(KeyEvent.KEY_TYPED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Same digits-only filter as the margin box.
				if (!"0123456789".contains(keyEvent.getCharacter())) {
					keyEvent.consume();
				}			
			}
		});
		
		orderValueLimitTextBox.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				Alert alert = new Alert(AlertType.CONFIRMATION);
				alert.setTitle("Confirmation Dialog");
				alert.setHeaderText("Look, a Confirmation Dialog");
				alert.setContentText("Are you ok with Updated OrderValueLimit Value ?");

				Optional<ButtonType> result = alert.showAndWait();
				if (result.get() == ButtonType.OK){
					String orderValueLimitValue=orderValueLimitTextBox.getText();				
					if(orderValueLimitValue != null && !orderValueLimitValue.isEmpty()){
						try {
							double newOrderValueLimit = Double.parseDouble(orderValueLimitValue);
							// Passed unscaled: entering 2500 sends 2500.0 to
							// updateOrderValueLimit.
							riskAggregator.updateOrderValueLimit(id, newOrderValueLimit);
							log.info("UserId:"+id+" "+"orderValueLimit :"+orderValueLimit+" "+"Updated orderValueLimit:"+newOrderValueLimit);
							secondStage.close();
						} 
						catch (NullPointerException e2) {
							log.error("Error orderValueLimitValue", e2);
						}														
					}					   
				}			
			}
		});	
		
		//----------------update updateQuantityLimit Value by clicking on Enter Button----------------		
		quantityLimitTextBox.addEventFilter(KeyEvent.KEY_TYPED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Same digits-only filter as the margin box.
				if (!"0123456789".contains(keyEvent.getCharacter())) {
					keyEvent.consume();
				}			
			}
		});
		
		quantityLimitTextBox.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				Alert alert = new Alert(AlertType.CONFIRMATION);
				alert.setTitle("Confirmation Dialog");
				alert.setHeaderText("Look, a Confirmation Dialog");
				alert.setContentText("Are you ok with Updated QuantityLimit Value ?");

				Optional<ButtonType> result = alert.showAndWait();
				if (result.get() == ButtonType.OK){
					String quantityValueLimitValue=quantityLimitTextBox.getText();				
					if(quantityValueLimitValue != null && !quantityValueLimitValue.isEmpty()){
						try {
							double newQuantityValueLimit = Double.parseDouble(quantityValueLimitValue);
							// The quantity is parsed as a double even though only whole digits can
							// be typed, so 25 is sent as 25.0.
							riskAggregator.updateQuantityLimit(id, newQuantityValueLimit);
							log.info("UserId:"+id+" "+"QuantityValueLimit :"+quantityValueLimit+" "+"Updated QuantityValueLimit:"+newQuantityValueLimit);
							secondStage.close();
						} 
						catch (NullPointerException e2) {
							log.error("Error QuantityValueLimitValue", e2);
						}														
					}					   
				}			
			}
		});	
		//----------------update ratioMaxLimit Value by clicking on Enter Button----------------		
		ratioMaxLimitTextBox.addEventFilter(KeyEvent.KEY_TYPED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				// Same digits-only filter as the margin box.
				if (!"0123456789".contains(keyEvent.getCharacter())) {
					keyEvent.consume();
				}			
			}
		});
		
		ratioMaxLimitTextBox.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				Alert alert = new Alert(AlertType.CONFIRMATION);
				alert.setTitle("Confirmation Dialog");
				alert.setHeaderText("Look, a Confirmation Dialog");
				alert.setContentText("Are you ok with Updated RatioMaxLimit Value ?");

				Optional<ButtonType> result = alert.showAndWait();
				if (result.get() == ButtonType.OK){
					String ratioMaxValueLimitValue=ratioMaxLimitTextBox.getText();				
					if(ratioMaxValueLimitValue != null && !ratioMaxValueLimitValue.isEmpty()){
						try {
							double newRatioMaxValueLimit = Double.parseDouble(ratioMaxValueLimitValue);
							// Passed unscaled to updateRatioMaxLimit; the window closes only after
							// this call and the log line succeed.
							riskAggregator.updateRatioMaxLimit(id, newRatioMaxValueLimit);
							log.info("UserId:"+id+" "+"RatioMaxValueLimit :"+ratioMaxLimit+" "+"Updated RatioMaxValueLimit:"+newRatioMaxValueLimit);
							secondStage.close();
						} 
						catch (NullPointerException e2) {
							log.error("Error RatioMaxValueLimitValue", e2);
						}														
					}					   
				}			
			}
		});		
		//----------------update deltaMaxLimit Value by clicking on Enter Button----------------
		deltaMaxLimitTextBox.addEventFilter(KeyEvent.KEY_TYPED, new EventHandler<KeyEvent>() {
			@Override
			public void handle(KeyEvent keyEvent) {
				if (!"0123456789".contains(keyEvent.getCharacter())) {
					// Same digits-only filter as the margin box.
					keyEvent.consume();
				}			
			}
		});
		
		deltaMaxLimitTextBox.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				Alert alert = new Alert(AlertType.CONFIRMATION);
				alert.setTitle("Confirmation Dialog");
				alert.setHeaderText("Look, a Confirmation Dialog");
				alert.setContentText("Are you ok with Updated deltaMaxLimit Value ?");

				Optional<ButtonType> result = alert.showAndWait();
				if (result.get() == ButtonType.OK){
					String deltaMaxValueLimitValue=deltaMaxLimitTextBox.getText();				
					if(deltaMaxValueLimitValue != null && !deltaMaxValueLimitValue.isEmpty()){
						try {
							double newDeltaMaxValueLimit = Double.parseDouble(deltaMaxValueLimitValue);
							// The delta box feeds updateTotalDeltaMaxLimit, unscaled, so entering
							// 3 sends 3.0.
							riskAggregator.updateTotalDeltaMaxLimit(id, newDeltaMaxValueLimit);
							log.info("UserId:"+id+" "+"deltaMaxLimit :"+deltaMaxLimit+" "+"Updated deltaMaxLimit:"+newDeltaMaxValueLimit);
							secondStage.close();
						} 
						catch (NullPointerException e2) {
							log.error("Error deltaMaxLimit", e2);
						}														
					}					   
				}			
			}
		});	
	
		// Applies every non-empty field in the order margin, MTM, order value, quantity, ratio,
		// delta. Each is in its own try, so a NullPointerException from one update, or a field
		// that isn't a number, does not stop the rest.
		btn.setOnAction(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				Alert alert = new Alert(AlertType.CONFIRMATION);
				alert.setTitle("Confirmation Dialog");
				alert.setHeaderText("Look, a Confirmation Dialog");
				alert.setContentText("Are you ok with Updated Value ?");

				Optional<ButtonType> result = alert.showAndWait();
				// All six boxes are read only after the dialog returns OK, so each update uses the
				// text as it stood when the dialog was answered.
				if (result.get() == ButtonType.OK){		
					String MLimitValue=marginLimitTextBox.getText();				
					String mtmLimitValue=mtmLimitTextBox.getText();				
					String orderValueLimitValue=orderValueLimitTextBox.getText();				
					String quantityValueLimitValue=quantityLimitTextBox.getText();				
					String ratioMaxLimitValue=ratioMaxLimitTextBox.getText();				
					String deltaMaxValueLimitValue=deltaMaxLimitTextBox.getText();	
				
					if(MLimitValue != null && !MLimitValue.isEmpty()){
						try {
							double newNetPositionLimit = Double.parseDouble(MLimitValue);
							// Same scaling as the Enter path: 5 in the margin box becomes
							// 500000.0.
							riskAggregator.updateNetPositionLimit(id, newNetPositionLimit*100000);
							log.info("UserId:"+id+" "+"Old Margin Limit :"+marginLimit+" "+"Updated MarginLimit:"+newNetPositionLimit);
						} 
						catch (NullPointerException | NumberFormatException e2) {
							log.error("Error Updated Net Postion Limit", e2);
						}														
					}	
					if(mtmLimitValue != null && !mtmLimitValue.isEmpty()){
						try {
							double newMTMLimit = Double.parseDouble(mtmLimitValue);
							riskAggregator.updateMtMLimit(id, newMTMLimit);
							log.info("UserId:"+id+" "+"Old MTM Limit :"+mtmLimit+" "+"Updated MTM Limit:"+newMTMLimit);
						} 
						catch (NullPointerException | NumberFormatException e2) {
							log.error("Error Updated MTM Limit", e2);
						}														
					}	
					if(orderValueLimitValue != null && !orderValueLimitValue.isEmpty()){
						try {
							double newOrderValueLimit = Double.parseDouble(orderValueLimitValue);
							riskAggregator.updateOrderValueLimit(id, newOrderValueLimit);
							log.info("UserId:"+id+" "+"orderValueLimit :"+orderValueLimit+" "+"Updated orderValueLimit:"+newOrderValueLimit);
						} 
						catch (NullPointerException | NumberFormatException e2) {
							log.error("Error orderValueLimitValue", e2);
						}														
					}
					if(quantityValueLimitValue != null && !quantityValueLimitValue.isEmpty()){
						try {
							double newQuantityValueLimit = Double.parseDouble(quantityValueLimitValue);
							riskAggregator.updateQuantityLimit(id, newQuantityValueLimit);
							log.info("UserId:"+id+" "+"QuantityValueLimit :"+quantityValueLimit+" "+"Updated QuantityValueLimit:"+newQuantityValueLimit);
						} 
						catch (NullPointerException | NumberFormatException e2) {
							log.error("Error newQuantityValueLimit", e2);
						}														
					}
					if(ratioMaxLimitValue != null && !ratioMaxLimitValue.isEmpty()){
						try {
							double newRatioMaxValueLimit = Double.parseDouble(ratioMaxLimitValue);
							riskAggregator.updateRatioMaxLimit(id, newRatioMaxValueLimit);
							log.info("UserId:"+id+" "+"RatioMaxValueLimit :"+ratioMaxLimit+" "+"Updated RatioMaxValueLimit:"+newRatioMaxValueLimit);
							// On this path the stage is closed here, again after the delta block,
							// and once more after all blocks. Any OK therefore ends with the
							// window closed, even when every box was empty or an update failed.
							secondStage.close();
						} 
						catch (NullPointerException | NumberFormatException e2) {
							log.error("Error RatioMaxValueLimitValue", e2);
						}														
					}

					if(deltaMaxValueLimitValue != null && !deltaMaxValueLimitValue.isEmpty()){
						try {
							double newDeltaMaxValueLimit = Double.parseDouble(deltaMaxValueLimitValue);
							riskAggregator.updateTotalDeltaMaxLimit(id, newDeltaMaxValueLimit);
							log.info("UserId:"+id+" "+"deltaMaxLimit :"+deltaMaxLimit+" "+"Updated deltaMaxLimit:"+newDeltaMaxValueLimit);
							secondStage.close();
						} 
						catch (NullPointerException | NumberFormatException e2) {
							log.error("Error deltaMaxLimit", e2);
						}														
					}	secondStage.close();
				}			
			}
		});		
	}

}
