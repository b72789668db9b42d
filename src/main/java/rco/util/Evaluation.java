package rco.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Watches the named buttons inside a panel and prints one line per press on standard output: the
 * instance name, the component's name and the action command.
 */
public class Evaluation implements ActionListener {
	String instanceName;
	
	public Evaluation(String instanceName, Container rco) {
		this.instanceName = instanceName;
		watch(rco);
	}	// Evaluation
	
	private void watch(Container c) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && child.getName() != null) {
				((AbstractButton)child).addActionListener(this);
			}
			if (child instanceof Container) {
				watch((Container)child);
			}
		}
	}	// watch
	
	public void actionPerformed(ActionEvent ae) {
		Component source = (Component)ae.getSource();
		System.out.println(instanceName + ": " + source.getName() + ": " + ae.getActionCommand());
	}	// actionPerformed
}	// Evaluation
