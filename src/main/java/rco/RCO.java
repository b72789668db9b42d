package rco;

import javax.swing.JPanel;

import rco.util.Evaluation;

/**
 * Base panel of a reusable component. Evaluation, when enabled, records the presses of its named
 * buttons.
 */
public class RCO extends JPanel {
	
	public void enableEvaluation(String instanceName) {
		new Evaluation(instanceName, this);
	}	// enableEvaluation
}	// RCO
