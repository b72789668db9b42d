/*
 * Applet entry point: init reads the applet parameters, then builds the GUI on the Swing event
 * thread and waits for it to finish. A JSensorRCO is created only when rconame is "Sensor", and
 * evaluation is enabled when the evaluation parameter is "true".
 */
package rco.sensor;

import javax.swing.JApplet;
import javax.swing.SwingUtilities;

public class SensorWrapper extends JApplet {
	
	
	String
    rconame = null,
    configfile = null,
    pathtoimages = "",
    doEvaluation = null,
    instancename = null;
	
	
	
	@Override
	public void init() {
	
		 loadParameters();
	
		  try
	      {
	         SwingUtilities.invokeAndWait(new Runnable()
	         {
	            public void run()
	            {
		               createGUI();
	            }
	         });
	      }
	      catch(Exception e)
	      {
	         System.err.println("createGUI didn't successfully complete");
	         e.printStackTrace();
	      }
	 }
	
	 private void createGUI()
	 {
		 if (rconame != null && rconame.equals("Sensor")) {
		 // Both paths are resolved against the applet's code base, so configfile and pathtoimages
		 // are relative to it.
		 JSensorRCO sensor = new JSensorRCO(this.getCodeBase() + pathtoimages, this.getCodeBase() + configfile);
		 setContentPane(sensor);
		 	 
			if (doEvaluation != null && doEvaluation.equals("true")) {
		        sensor.enableEvaluation(instancename);
			}
		 }
	 }
	 
	 private void loadParameters()
	   {
	      rconame = this.getParameter("rconame");
	      configfile = this.getParameter("configfile");
	      // When pathtoimages is absent it stays empty, so images then resolve directly under the
	      // code base.
	      if (this.getParameter("pathtoimages") != null)
	         pathtoimages = this.getParameter("pathtoimages");
	      doEvaluation = this.getParameter("evaluation");
	      instancename = this.getParameter("instancename");
	   }

}
