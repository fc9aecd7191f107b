/*
 * Builds the columns of a JavaFX tree table whose rows hold Trade objects, with one factory method
 * per column. Each method returns a column with its header, preferred width, style and a cell
 * value factory that reads one Trade getter. Every column passes through makeHeaderWrappable,
 * which replaces the plain header with a wrapping label sized to the column. Values are wrapped in
 * new read-only properties on each request, so a cell shows what the getter returned at that
 * moment. Only the delta column adds a cell factory, which colours cells by threshold, and four
 * limit columns start hidden.
 */
package com.belremex.admin.rms;

import java.util.HashMap;
import java.util.Map;

import javafx.beans.property.ReadOnlyDoubleWrapper;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.ReadOnlyStringWrapper;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableColumn.CellDataFeatures;
import javafx.scene.control.TreeTableRow;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;
import javafx.util.Callback;

/**
 * Each factory call creates a fresh column, so calling one twice gives two separate columns, and
 * the caller must add them to a table itself.
 */
public class RmsTableView {
	
	private Map<String, Trade> userIdTradeMap = new HashMap<String, Trade>();

/**
 * ID column: left-aligned string column that shows each row's user id.
 */
public TreeTableColumn<Trade, String> userIdColumn() {
		
		TreeTableColumn<Trade, String> userid = new TreeTableColumn<>("ID");
		makeHeaderWrappable(userid);
		userid.setPrefWidth(47);
		
		userid.setStyle("-fx-alignment: CENTER-LEFT; -fx-text-fill: black; -fx-font-size:12px;");
		userid.setCellValueFactory(new Callback<CellDataFeatures<Trade, String>, ObservableValue<String>>() {
			@Override
			public ObservableValue<String> call(CellDataFeatures<Trade, String> c) {
				
				// c.getValue() is the row's TreeItem and its getValue() is the Trade; a TreeItem
				// that holds no Trade would throw NullPointerException here, and the same holds in
				// every column below.
				return new ReadOnlyStringWrapper(c.getValue().getValue().getUserid());
			}
		});
		
		return userid;
	}

/**
 * Name column, at 195 the widest here, showing the trader name left-aligned like the other two
 * string columns.
 */
public TreeTableColumn<Trade, String> traderNameColumn() {
	TreeTableColumn<Trade, String> trader = new TreeTableColumn<>("Name");
	makeHeaderWrappable(trader);
	
	trader.setPrefWidth(195);
	trader.setStyle("-fx-alignment: CENTER-LEFT; -fx-text-fill: black; -fx-font-size:12px;");
	
	trader.setCellValueFactory(new Callback<CellDataFeatures<Trade, String>, ObservableValue<String>>() {
		@Override
		public ObservableValue<String> call(CellDataFeatures<Trade, String> c) {
			return new ReadOnlyStringWrapper(c.getValue().getValue().getTrader());
		}
	});
	
	return trader;
}
/**
 * Narrow ST column showing the strategy string.
 */
public TreeTableColumn<Trade, String> strategyColumn() {
	
	TreeTableColumn<Trade, String> strategy = new TreeTableColumn<>("ST");
	makeHeaderWrappable(strategy);
	
	strategy.setPrefWidth(40);
	strategy.setStyle("-fx-alignment: CENTER-LEFT; -fx-text-fill: black; -fx-font-size:12px;");
	strategy.setCellValueFactory(new Callback<CellDataFeatures<Trade,String>, ObservableValue<String>>() {
		@Override
		public ObservableValue<String> call(CellDataFeatures<Trade, String> param) {
			return new ReadOnlyStringWrapper(param.getValue().getValue().getStrategy());
		}
	});
	return strategy;
}
/**
 * Used Margin column; like the other numeric columns, its style sets only the font size, with no
 * alignment or text colour.
 */
public TreeTableColumn<Trade, Number> usedMarginColumn() {
	
	TreeTableColumn<Trade, Number> currentMargin = new TreeTableColumn<>("Used Margin");
	makeHeaderWrappable(currentMargin);
	currentMargin.setPrefWidth(72);
	currentMargin.setStyle("-fx-font-size:12px;");
	
	currentMargin.setCellValueFactory(new Callback<CellDataFeatures<Trade, Number>, ObservableValue<Number>>() {
		   @Override
		   public ObservableValue<Number> call(CellDataFeatures<Trade, Number> c) {
			
			   // The Integer from getCurrentmargin is unboxed into an int wrapper; because each
			   // call builds a new wrapper, later changes to the Trade appear only when the table
			   // asks for the value again.
			   return new ReadOnlyIntegerWrapper(c.getValue().getValue().getCurrentmargin());
		   }
		});
	
	return currentMargin;	
}

/**
 * Allowed Margin column, reading getMarginlimit.
 */
public TreeTableColumn<Trade, Number> allowedMarginColumn() {
	TreeTableColumn<Trade, Number> marginLimit = new TreeTableColumn<>("Allowed Margin");
	makeHeaderWrappable(marginLimit);
	marginLimit.setPrefWidth(76.5);
	marginLimit.setStyle("-fx-font-size:12px;");
	
	marginLimit.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Trade,Number>, ObservableValue<Number>>() {
		@Override
		public ObservableValue<Number> call(CellDataFeatures<Trade, Number> param) {
			return new ReadOnlyIntegerWrapper(param.getValue().getValue().getMarginlimit());
		}
	});
	return marginLimit;	
}
/**
 * Total MTM column, reading getTotalmtm.
 */
public TreeTableColumn<Trade, Number> totalMTMColumn() {
	
	TreeTableColumn<Trade, Number> totalMTM = new TreeTableColumn<>("Total MTM");
	makeHeaderWrappable(totalMTM);
	totalMTM.setPrefWidth(75.5);
	totalMTM.setStyle("-fx-font-size:12px;");
	
	totalMTM.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Trade,Number>, ObservableValue<Number>>() {
		@Override
		public ObservableValue<Number> call(CellDataFeatures<Trade, Number> param) {
			return new ReadOnlyIntegerWrapper(param.getValue().getValue().getTotalmtm());
		}
	});
	return totalMTM;	
}
/**
 * Delta column, the only one with a custom cell factory, which tints each cell by the size of its
 * delta value.
 */
public TreeTableColumn<Trade, Number> deltaColumn() {
	
	TreeTableColumn<Trade, Number> delta = new TreeTableColumn<Trade, Number>("Delta");
	
	makeHeaderWrappable(delta);
	delta.setStyle("-fx-font-size:12px;");
	delta.setPrefWidth(66);
	delta.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Trade,Number>, ObservableValue<Number>>() {
		@Override
		public ObservableValue<Number> call(CellDataFeatures<Trade, Number> param) {
			return new ReadOnlyIntegerWrapper(param.getValue().getValue().getDelta());
		}
	});
	// Every cell the table creates is this anonymous subclass; the table reuses cells for other
	// rows as it scrolls, so updateItem sets text and style on every path.
	delta.setCellFactory(column -> {
		TreeTableCell<Trade, Number> cell = new TreeTableCell<Trade, Number>() {
			@Override
			protected void updateItem(Number item, boolean empty) {
            	// The super call updates the cell's item and empty state from the arguments before
            	// the style is chosen.
            	super.updateItem(item, empty);
            	
            	TreeTableRow<Trade> ttr = getTreeTableRow();
            	if (item != null && !empty) { 
            		// Above 300 the cell turns blue with white text, so 450 turns blue while 300
            		// itself does not.
            		if(item.intValue() > 300){
                		this.setText(item.toString());
            	        setStyle("-fx-background-color:transparent ; -fx-background-color:#3060FF; -fx-text-fill: white;");
                	}
                	else
                	{
                		this.setText(item.toString());
                		 // Between the thresholds the background is transparent, e.g. 120 or -299;
                		 // at -300 or below, e.g. -300 or -500, the cell turns orange with white
                		 // text, because the test is strictly greater than -300.
                		 setStyle((item.intValue() > -300) ? "-fx-background-color:transparent":"-fx-background-color:#F0670E ; -fx-text-fill: white; ");
                	}
                } 
            	else {
                    // Empty or null cells clear their text and style so that a reused cell does
                    // not keep its last row's colour; the row's own style is cleared as well.
                    this.setText(null);
                    ttr.setStyle("");
                    setStyle("");
                }
            }
		};
		return cell;
	});
	return delta;
}
/**
 * Gamma is the only Double-valued field, so its column wraps values in a double wrapper instead of
 * an int one.
 */
public TreeTableColumn<Trade, Number> gammaColumn() {
	
	TreeTableColumn<Trade, Number> gamma = new TreeTableColumn<>("Gamma");
	makeHeaderWrappable(gamma);
	gamma.setPrefWidth(73.5);
	gamma.setStyle("-fx-font-size:12px;");
	
	gamma.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Trade,Number>, ObservableValue<Number>>() {
		@Override
		public ObservableValue<Number> call(CellDataFeatures<Trade, Number> param) {
			return new ReadOnlyDoubleWrapper(param.getValue().getValue().getGamma());
		}
	});
	return gamma;	
}
/**
 * Vega column, reading getVega.
 */
public TreeTableColumn<Trade, Number> vegaColumn() {
	
	TreeTableColumn<Trade, Number> vega = new TreeTableColumn<>("Vega");
	makeHeaderWrappable(vega);
	
	vega.setPrefWidth(70);
	vega.setStyle("-fx-font-size:12px;");
	
	vega.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Trade,Number>, ObservableValue<Number>>() {
		@Override
		public ObservableValue<Number> call(CellDataFeatures<Trade, Number> param) {
			return new ReadOnlyIntegerWrapper(param.getValue().getValue().getVega());
		}
	});
	return vega;	
}

/**
 * Theta column, reading getTheta.
 */
public TreeTableColumn<Trade, Number> thetaColumn() {
	
	TreeTableColumn<Trade, Number> theta = new TreeTableColumn<>("Theta");
	makeHeaderWrappable(theta);
	theta.setPrefWidth(70);
	theta.setStyle("-fx-font-size:12px;");
	
	theta.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Trade,Number>, ObservableValue<Number>>() {
		@Override
		public ObservableValue<Number> call(CellDataFeatures<Trade, Number> param) {
			return new ReadOnlyIntegerWrapper(param.getValue().getValue().getTheta());
		}
	});
	return theta;	
}
/**
 * MTM Limit column, explicitly set visible.
 */
public TreeTableColumn<Trade, Number> mtmLimitCloumn() {
	
	TreeTableColumn<Trade, Number> MTMLimit = new TreeTableColumn<>("MTM Limit");
	makeHeaderWrappable(MTMLimit);
	MTMLimit.setPrefWidth(68);
	MTMLimit.setStyle("-fx-font-size:12px;");
	MTMLimit.setVisible(true);
	
	MTMLimit.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Trade,Number>, ObservableValue<Number>>() {
		@Override
		public ObservableValue<Number> call(CellDataFeatures<Trade, Number> param) {
			return new ReadOnlyIntegerWrapper(param.getValue().getValue().getMtmlimit());
		}
	});
	return MTMLimit;	
}
/**
 * Starts hidden, like the three limit columns after it; a caller must make them visible to show
 * them.
 */
public TreeTableColumn<Trade, Number> OrderValueLimitCloumn() {
	TreeTableColumn<Trade, Number> OrderValueLimit = new TreeTableColumn<>("Order Value Limit");
	makeHeaderWrappable(OrderValueLimit);
	OrderValueLimit.setPrefWidth(95);
	OrderValueLimit.setStyle("-fx-font-size:12px;");
	OrderValueLimit.setVisible(false);
	OrderValueLimit.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Trade,Number>, ObservableValue<Number>>() {
		@Override
		public ObservableValue<Number> call(CellDataFeatures<Trade, Number> param) {
			return new ReadOnlyIntegerWrapper(param.getValue().getValue().getOrdervaluelimit());
		}
	});
	return OrderValueLimit;	
}
/**
 * Quantity Limit column, hidden at first.
 */
public TreeTableColumn<Trade, Number> QuantityValueLimitCloumn() {
	TreeTableColumn<Trade, Number> QuantityValueLimit = new TreeTableColumn<>("Quantity Limit");
	makeHeaderWrappable(QuantityValueLimit);
	QuantityValueLimit.setPrefWidth(85);
	QuantityValueLimit.setStyle("-fx-font-size:12px;");
	QuantityValueLimit.setVisible(false);
	QuantityValueLimit.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Trade,Number>, ObservableValue<Number>>() {
		@Override
		public ObservableValue<Number> call(CellDataFeatures<Trade, Number> param) {
			return new ReadOnlyIntegerWrapper(param.getValue().getValue().getQuantitylimit());
		}
	});
	return QuantityValueLimit;	
}
/**
 * RatioMax Limit column, hidden at first.
 */
public TreeTableColumn<Trade, Number> RatioMaxLimitCloumn() {
	TreeTableColumn<Trade, Number> ratioMaxLimit = new TreeTableColumn<>("RatioMax Limit");
	makeHeaderWrappable(ratioMaxLimit);
	ratioMaxLimit.setPrefWidth(85);
	ratioMaxLimit.setStyle("-fx-font-size:12px;");
	ratioMaxLimit.setVisible(false);
	ratioMaxLimit.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Trade,Number>, ObservableValue<Number>>() {
		@Override
		public ObservableValue<Number> call(CellDataFeatures<Trade, Number> param) {
			return new ReadOnlyIntegerWrapper(param.getValue().getValue().getRatioMaxLimitValue());
		}
	});
	return ratioMaxLimit;	
}
/**
 * DeltaMax Limit column, reading getTotalDeltaMaxLimit, hidden at first.
 */
public TreeTableColumn<Trade, Number> TotalDeltaMaxLimitCloumn() {
	TreeTableColumn<Trade, Number> deltaMaxLimit = new TreeTableColumn<>("DeltaMax Limit");
	makeHeaderWrappable(deltaMaxLimit);
	deltaMaxLimit.setPrefWidth(85);
	deltaMaxLimit.setStyle("-fx-font-size:12px;");
	deltaMaxLimit.setVisible(false);
	deltaMaxLimit.setCellValueFactory(new Callback<TreeTableColumn.CellDataFeatures<Trade,Number>, ObservableValue<Number>>() {
		@Override
		public ObservableValue<Number> call(CellDataFeatures<Trade, Number> param) {
			return new ReadOnlyIntegerWrapper(param.getValue().getValue().getTotalDeltaMaxLimit());
		}
	});
	return deltaMaxLimit;	
}



/**
 * Sets a centred, wrapping Label inside a StackPane as the column's header graphic. The label
 * copies the column text only once, so the column must already have its text, and a later setText
 * on the column does not change the label.
 */
private void makeHeaderWrappable(TreeTableColumn col) {
	Label label = new Label(col.getText());
	label.setStyle("-fx-padding: 11px;");
	label.setWrapText(true);
	label.setAlignment(Pos.CENTER);
	label.setTextAlignment(TextAlignment.CENTER);
	
	StackPane stack = new StackPane();
	stack.getChildren().add(label);
	// The pane's preferred width follows the column width minus 5; for example, a 72-wide Used
	// Margin column gives 67, so long headers such as Order Value Limit wrap onto more lines as a
	// column narrows.
	stack.prefWidthProperty().bind(col.widthProperty().subtract(5));
	col.setGraphic(stack);
}

}
