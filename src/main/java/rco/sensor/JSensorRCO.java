/*
 * Builds a Swing panel that shows one image and lets the user degrade or enhance it through
 * sliders, all configured by an XML file read from a URL. The constructor walks the file's
 * top-level elements in order. For each Parameter it configures the shared SensorImage si and
 * builds one slider inside its own tab, and it turns each Enhancement into a colour lookup
 * operation. It then loads the image and lays out the image, the slider tabs, an optional running
 * cost label and a reset button. Slider listeners from createControlSubPanel push new values into
 * si and call si.adjust(), and some also update the shared cost fields shown in trackValue.
 */
package rco.sensor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.awt.image.ShortLookupTable;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.n3.nanoxml.IXMLElement;
import net.n3.nanoxml.IXMLParser;
import net.n3.nanoxml.IXMLReader;
import net.n3.nanoxml.NonValidator;
import net.n3.nanoxml.StdXMLBuilder;
import net.n3.nanoxml.StdXMLParser;
import net.n3.nanoxml.StdXMLReader;
import net.n3.nanoxml.XMLElement;
import net.n3.nanoxml.XMLEntityResolver;

import rco.RCO;
import rco.util.Evaluation;
import rco.util.SensorImage;
import rco.util.SoseUtil;

public class JSensorRCO extends RCO implements ActionListener
{
    final static String RCO_NAME = "Sensor Simulator";
	/**
	 * ARGB copy of the loaded image, handed to si; it stays null if the image URL is malformed.
	 */
	BufferedImage bi = null;
	/**
	 * Shared by the constructor and every slider listener; each listener changes one of its
	 * settings and then calls adjust().
	 */
	SensorImage si = null;
	String fileName = null;
	/**
	 * One JTabbedPane per Parameter element, in file order; they are laid out one per row in the
	 * control panel.
	 */
	ArrayList tabbedPanes = new ArrayList();
	/**
	 * Every slider built, in file order; actionPerformed walks this list to return each one to its
	 * starting value.
	 */
	ArrayList sliders = new ArrayList();
	/**
	 * Parallel with enhancements and sized by the count of Enhancement elements; both stay null
	 * when the file has none.
	 */
	String[] enhancementNames = null;
	LookupOp[] enhancements = null;
	/**
	 * Set only when a Track element holds a parsable Increment; it decides whether the cost panel
	 * is built.
	 */
	boolean tracking = false;
	String trackLabel = "";
	/**
	 * Cost per slider step in the FOV, SN and SR listeners; it stays -1 if no Track Increment
	 * parses.
	 */
	int trackIncrement = -1;
	/**
	 * Every assignment recomputes the total as the sum of the three per-parameter costs below.
	 */
	long trackTotal = 0;
	long curFOVCost = 0, curSNCost = 0, curSRCost = 0;
	JLabel trackValue = new JLabel();
	/**
	 * Formats trackTotal as currency in the default locale.
	 */
	NumberFormat nf = NumberFormat.getCurrencyInstance();

   /**
    * Values of a Parameter element's Name attribute that choose which SensorImage function and
    * slider listener are wired up.
    */
   private static final String FOV = "FieldOfView";
   private static final String DR = "DwellRate";
   private static final String SR = "SpectralRange";
   private static final String SN = "SignalToNoise";

   /**
    * Tooltip for FOV and SN, whose listeners react while dragging; the next text is for DR and SR,
    * whose listeners act only after release.
    */
   private static final String SMOOTH_FILTER_TEXT =
        "Click and drag to change value";
   private static final String MAJOR_TICK_FILTER_TEXT =
        "Click, drag, and release to change value";
   Evaluation reo = null;

   /**
    * pathToImages is a URL prefix to which the file's FileName is appended, and dataFile must be a
    * full URL to the XML configuration. A failure to form or open that URL, to parse it, or to
    * read an Enhancement range returns from the constructor early, leaving the panel without its
    * image and controls.
    */
   public JSensorRCO( String pathToImages,
                     String dataFile )
   {
      si = new SensorImage(null);

      setOpaque(true);
      setBackground( Color.white );
      setLayout( new BorderLayout() );

      // The action command is set, but actionPerformed resets whatever command arrives.
      JButton reset = new JButton( "Reset Image" );
      reset.addActionListener(this);
      reset.setActionCommand("Reset Image");
      reset.setName(SoseUtil.setREOComponentName(RCO_NAME, "Reset button"));

      URL url=null;

      InputStream stream = null;
      try {
         url = new URL(dataFile);
      } catch (MalformedURLException mue) {
         System.err.println("Unable to create URL from: " + dataFile);
         mue.printStackTrace();
         return;
      }

      BufferedReader br = null;
      try {
         stream = url.openStream();
         br = new BufferedReader(new InputStreamReader(stream));
      } catch (IOException ioe) {
         System.err.println("Unable to open input stream from: " + url);
         ioe.printStackTrace();
         return;
      }

      IXMLParser parser = null;
      try
      {
         parser = new StdXMLParser();
         // The reader wraps br, which the finally block below closes whether or not parsing
         // succeeds.
         IXMLReader reader = new StdXMLReader(br);
         parser.setReader(reader);
         parser.setBuilder(new StdXMLBuilder());
         parser.setResolver(new XMLEntityResolver());
         parser.setValidator(new NonValidator());
      }
      catch(Exception e)
      {
         System.err.println("Unable to create XML parser");
      }

      IXMLElement root = null;
      try {
         root = (IXMLElement) parser.parse();
      } catch (Exception e) {
         System.err.println("Unable to parse file: " + dataFile);
         e.printStackTrace();
         return;
      } finally {
         try { br.close(); } catch (IOException ioe) {}
      }

      // Only the root's direct children are examined. A first pass counts Enhancement elements so
      // the lookup tables can be sized before the second pass fills them.
      Vector elements = root.getChildren();
      int numEnhancements = 0, enhancementIndex = -1;
      for( int index = 0; index < elements.size(); index++ ){

         XMLElement e = (XMLElement) elements.elementAt(index);
         if(e.getName().equals("Enhancement"))
         {
            numEnhancements++;
         }
      }

      // Four 256-entry tables per enhancement, one per band; any entry not covered by a Range
      // stays 0.
      short red[][]=null, green[][]=null, blue[][]=null, alpha[][] = null;
      if( numEnhancements > 0 )
      {
         enhancements = new LookupOp[numEnhancements];
         enhancementNames = new String[numEnhancements];
         red = new short[numEnhancements][256];
         green = new short[numEnhancements][256];
         blue = new short[numEnhancements][256];
         alpha = new short[numEnhancements][256];
      }

      // Second pass in document order, so sliders and tabs appear in the order of their Parameter
      // elements.
      for( int index = 0; index < elements.size(); index++ )
      {
         XMLElement e = (XMLElement) elements.elementAt(index);
         if(e.getName().equals("title"))
         {
            String title = e.getContent();

            // The titled border sits inside an 8-pixel white outer margin.
            setBorder(
                  BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(8,8,8,8,Color.white ),
                        BorderFactory.createTitledBorder(
                              BorderFactory.createEmptyBorder(4,4,4,4),
                              title)));
         }

         // When several FileName elements appear, the last one wins.
         if(e.getName().equals("FileName"))
         {
            String s = e.getContent();
            if( s != null )
            {
               fileName = s;
            }
            else
            {
               System.err.println("No filename specified, unable to initialize");
            }
         }

         // An unparsable Increment stops reading this Track and leaves tracking off unless an
         // earlier Increment already parsed.
         if( e.getName().equals( "Track" ) )
         {
            System.err.println( "Found track element" );
            Vector children = e.getChildren();
            for( int pIdx = 0; pIdx < children.size(); pIdx++ )
            {
               XMLElement pChild = (XMLElement) children.elementAt(pIdx);
               if( pChild.getName().equals( "Label" ) )
               {
                  trackLabel = pChild.getContent();
               }
               else if( pChild.getName().equals("Increment") )
               {
                  String s = pChild.getContent();
                  if( s != null )
                  {
                     try
                     {
                        trackIncrement = Integer.parseInt(s);
                        tracking = true;System.err.println("Enabled tracking...");
                     }
                     catch(NumberFormatException nfe)
                     {
                        System.err.println( "Invalid sensor parameter: " + s +
                                            " not used." );
                        break;
                     }
                  }
               }
            }
         }

         if(e.getName().equals("Parameter"))
         {
            // "none" is used when the Name attribute is absent; such a parameter still gets a
            // slider but matches none of the four names, so no listener is attached.
            String name = e.getAttribute("Name", "none");
            if( name != null )
            {
               Vector children = e.getChildren();

               // -1 marks a Low, High or Increment that was not given.
               int loVal=-1, hiVal=-1, increment=-1;
               String tabLabel="Adjust", loLabel="Poor", hiLabel="Good";
               String units="";
               boolean inverted=false, decimal=false, usingLabels=false;
               // A break on a bad Low, High, Increment or Label stops reading the remaining
               // children, but the slider below is still built from the values read so far.
               for( int pIdx = 0; pIdx < children.size(); pIdx++ )
               {
                  XMLElement pChild = (XMLElement) children.elementAt(pIdx);
                  if( pChild.getName().equals( "Inverted" ) &&
                      pChild.getContent().equalsIgnoreCase("true") )
                  {
                     inverted = true;
                  }
                  if( pChild.getName().equals( "Decimal" ) &&
                      pChild.getContent().equalsIgnoreCase("true") )
                  {
                     decimal = true;
                  }
                  if( pChild.getName().equals( "LoLabel" ) )
                  {
                     loLabel = pChild.getContent();
                     usingLabels = true;
                  }
                  if( pChild.getName().equals( "HiLabel" ) )
                  {
                     hiLabel = pChild.getContent();
                     usingLabels = true;
                  }
                  if( pChild.getName().equals("Low") )
                  {
                     String s = pChild.getContent();
                     if( s != null )
                     {
                        try
                        {
                           loVal = Integer.parseInt(s);
                        }
                        catch(NumberFormatException nfe)
                        {
                           System.err.println( "Invalid sensor parameter: " + name +
                                               " not used." );
                           break;
                        }
                     }
                  }
                  if( pChild.getName().equals("High") )
                  {
                     String s = pChild.getContent();
                     if( s != null )
                     {
                        try
                        {
                           hiVal = Integer.parseInt(s);
                        }
                        catch(NumberFormatException nfe)
                        {
                           System.err.println( "Invalid sensor parameter: " + name +
                                               " not used." );
                           break;
                        }
                     }
                  }
                  if( pChild.getName().equals("Increment") )
                  {
                     String s = pChild.getContent();
                     if( s != null )
                     {
                        try
                        {
                           increment = Integer.parseInt(s);
                        }
                        catch(NumberFormatException nfe)
                        {
                           System.err.println( "Invalid sensor parameter: " + name +
                                               " not used." );
                           break;
                        }
                     }
                  }
                  if( pChild.getName().equals("Units") )
                  {
                     String s = pChild.getContent();
                     if( s == null)
                     {
                        System.err.println( "Parameter units for sensor function: " + name +
                                            " not used." );
                        units = "";
                     }
                     else
                        units = s;
                  }
                  if( pChild.getName().equals("Label") )
                  {
                     String s = pChild.getContent();
                     if( s != null)
                     {
                        tabLabel = s;
                     }
                     else
                     {
                        System.err.println( "Invalid sensor parameter: " +
                                            pChild.getName() +
                                            " not used." );
                        break;
                     }
                  }
               }

               // DR and FOV set si's multiplier to the value the slider will start at: High when
               // Inverted, because the slider is then moved to its maximum below, otherwise Low.
               if( name.equals(DR) )
               {
                  si.activateNoiseFunction();
                  if( inverted )
                  {
                     // The optimal dwell is High in both branches; only the multiplier differs.
                     si.setNoiseOptimalDwell(hiVal);
                     si.setNoiseMultiplier(hiVal);
                  }
                  else
                  {
                     si.setNoiseOptimalDwell(hiVal);
                     si.setNoiseMultiplier(loVal);
                  }
               }
               if( name.equals(SN) )
               {
                  // The SN multiplier is set here only for an inverted slider.
                  si.activateSNFunction();
                  if( inverted )
                  {
                     si.setSNMultiplier(hiVal);
                  }
               }
               if( name.equals(SR) )
               {
                  // SR starts with an enhance value of 0; its listener later passes the slider
                  // value divided by 10.
                  si.activateEnhanceFunction(0.0f);
               }
               if( name.equals(FOV) )
               {
                  // The FOV function receives the slider's range and step.
                  si.activateResolutionFunction(loVal, hiVal, increment);
                  
                  if( inverted )
                     si.setSampleMultiplier(hiVal);
                  else
                     si.setSampleMultiplier(loVal);
               }

               // The slider starts at Low, and an inverted one is moved to High further down; with
               // no Low or High given, both ends are -1.
               JSlider js = new JSlider(loVal, hiVal, loVal);
               Hashtable jsTable = new Hashtable();
               String prefix = "";
               if( decimal )
                  prefix = ".";

               // This changes the shared ToolTipManager, so tooltips appear at once across the
               // whole application.
               ToolTipManager.sharedInstance().setInitialDelay(0);
               if( name.equals(DR) || name.equals(SR) )
               {
                  js.setToolTipText(MAJOR_TICK_FILTER_TEXT);
               }
               else
               {
                 js.setToolTipText(SMOOTH_FILTER_TEXT);
               }

               // SR labels sit at the fixed values 2 and 8 whatever the range. SN, and any
               // parameter with LoLabel or HiLabel, put the two labels one Increment in from each
               // end; for example Low 0, High 10, Increment 2 places them at 2 and 8.
               if(name.equals(SR))
               {
                  jsTable.put(new Integer(2), new JLabel("<html>" + loLabel + "</html>"));
                  jsTable.put(new Integer(8), new JLabel("<html>" + hiLabel + "</html>"));
               }
               else if(name.equals(SN))
               {
                  jsTable.put(new Integer(loVal + increment), new JLabel("<html>" + loLabel + "</html>"));
                  jsTable.put(new Integer(hiVal - increment), new JLabel("<html>" + hiLabel + "</html>"));
               }
               else if(usingLabels)
               {
                  jsTable.put(new Integer(loVal + increment), new JLabel("<html>" + loLabel + "</html>"));
                  jsTable.put(new Integer(hiVal - increment), new JLabel("<html>" + hiLabel + "</html>"));
               }
               else
               {
                  // One label per tick, or per value without a positive Increment. With Decimal
                  // set, a "." is prefixed and single digits are padded when High has two digits.
                  // For example, i=5 and High=20 shows ".05".
                  for( int i = loVal; i <= hiVal; i += Math.max(increment, 1) )
                  {
                     String additional = "";
                     if( decimal && (hiVal > 9) && (i < 10) )
                        additional = "0";

                     jsTable.put(new Integer(i),
                                 new JLabel("<html>" + prefix + additional + i + units + "</html>"));
                  }
               }
               js.setLabelTable(jsTable);
               // setInverted puts the maximum at the left of this horizontal slider, so moving to
               // the maximum starts the knob at the same end as a normal slider at its minimum.
               if( inverted )
               {
                  js.setInverted(true);
                  js.setValue(js.getMaximum());
               }

               sliders.add(js);
               
               // The Increment becomes the tick spacing inside createControlSubPanel.
               JPanel csp = createControlSubPanel(name, js, increment);

               JTabbedPane jtp = new JTabbedPane();
               jtp.addTab(tabLabel, csp);

               tabbedPanes.add(jtp);
            }
         }

         // enhancementIndex advances before the element is read, matching the first-pass count, so
         // each Enhancement fills its own row of tables.
         if( e.getName().equals( "Enhancement" ) )
         {
            enhancementIndex++;

            // All span values stay 0 until a Range child is read.
            int loVal=0, hiVal=0, loR=0, hiR=0, loG=0, hiG=0, loB=0, hiB=0;
            Vector enhChildren = e.getChildren();
            for( int childIdx = 0; childIdx < enhChildren.size(); childIdx++ )
            {
               XMLElement child = (XMLElement) enhChildren.elementAt(childIdx);

               if(child.getName().equals("Name"))
               {
                  enhancementNames[enhancementIndex] = child.getContent();
               }
               // Range must be four comma-separated lo-hi pairs: the input span, then the red,
               // green and blue output spans. A pair that does not split into exactly two parts is
               // skipped without advancing innerIndex, so the following pairs move into earlier
               // slots.
               if(child.getName().equals("Range"))
               {
                  String s = child.getContent();
                  if (s != null)
                  {
                     StringTokenizer stOuter = new StringTokenizer(s,",");
                     int numTokens = stOuter.countTokens();
                     if(numTokens == 4)
                     {
                        int innerIndex = 0;
                        while(stOuter.hasMoreTokens())
                        {
                           String range = stOuter.nextToken();
                           StringTokenizer stInner = new StringTokenizer(range, "-");
                           int numInnerTokens = stInner.countTokens();
                           if(numInnerTokens == 2)
                           {
                              try
                              {
                                 if(innerIndex == 0)
                                 {
                                    loVal = Integer.valueOf(stInner.nextToken());
                                    hiVal = Integer.valueOf(stInner.nextToken());
                                 }
                                 else if(innerIndex == 1)
                                 {
                                    loR = Integer.valueOf(stInner.nextToken());
                                    hiR = Integer.valueOf(stInner.nextToken());
                                 }
                                 else if(innerIndex == 2)
                                 {
                                    loG = Integer.valueOf(stInner.nextToken());
                                    hiG = Integer.valueOf(stInner.nextToken());
                                 }
                                 else if(innerIndex == 3)
                                 {
                                    loB = Integer.valueOf(stInner.nextToken());
                                    hiB = Integer.valueOf(stInner.nextToken());
                                 }
                              }
                              catch( NumberFormatException nfe )
                              {
                                 // Returning here ends the whole constructor, not just this
                                 // element.
                                 System.err.println( "Error: must be a low and high value per enhancement range");
                                 return;
                              }
                              innerIndex++;
                           }
                        }

                        // Each band gets a linear ramp across the input span. For example, input
                        // 100-200 with red 0-255 gives deltaR 2.55, so input 150 maps to 0 +
                        // 2.55*50 = 127.5, truncated to 127. Inputs outside the span keep 0, and
                        // loVal and hiVal must lie within 0..255 because they index the 256-entry
                        // tables.
                        float deltaR = (float)(hiR - loR)/(hiVal - loVal);
                        float deltaG = (float)(hiG - loG)/(hiVal - loVal);
                        float deltaB = (float)(hiB - loB)/(hiVal - loVal);

                        for(int i=loVal; i<= hiVal; i++)
                        {
                           red[enhancementIndex][i] = (short)(loR +(deltaR*(i-loVal)));
                           green[enhancementIndex][i] = (short)(loG +(deltaG*(i-loVal)));
                           blue[enhancementIndex][i] = (short)(loB +(deltaB*(i-loVal)));
                        }

                        // Alpha is an identity table, so transparency passes through unchanged.
                        for (int i=0;i<256; i++)
                        {
                           alpha[enhancementIndex][i] = (short) i;
                        }

                     }
                     else
                     {
                        System.err.println( "Error: must be four sets of values per enhancement range" );
                        return;
                     }
                  }
               }
            }

            // One table per band in the order red, green, blue, alpha; offset 0 means each table
            // is indexed directly by sample values 0..255.
            short enhArray[][] = {red[enhancementIndex],
            green[enhancementIndex],
            blue[enhancementIndex],
            alpha[enhancementIndex]};

            LookupTable lt = new ShortLookupTable(0, enhArray);
            enhancements[enhancementIndex] = new LookupOp(lt, null);
         }
      }

      try
      {
         // ImageIcon waits for the image to load, so its width and height are known when the ARGB
         // copy is made. Only MalformedURLException is caught; on that path bi stays null and si
         // receives no image.
         Image image = new ImageIcon(new URL(pathToImages + fileName)).getImage();
         bi = new BufferedImage(
         image.getWidth(this),
         image.getHeight(this),
         BufferedImage.TYPE_INT_ARGB);

         Graphics2D big2d = bi.createGraphics();
         big2d.drawImage(image,0,0,this);
         big2d.dispose();
      }
      catch( MalformedURLException mue )
      {
         System.err.println("Error loading image: " + fileName);
         mue.printStackTrace();
      }

      // enhancements is null here when the file has no Enhancement element.
      si.setImage(bi);
      si.setEnhancements(enhancements);
      si.setBackground(Color.white);
      si.setBorder(BorderFactory.createLineBorder(Color.black));
      add(si, BorderLayout.CENTER);

      JPanel controlPanel = new JPanel(new BorderLayout());
      controlPanel.setBackground(Color.white);

      // One column, with one row per Parameter tab, in file order.
      JPanel sliderPanel = new JPanel(new GridLayout(0,1));
      sliderPanel.setBackground(Color.white);
      for( int count = 0; count < tabbedPanes.size(); count++ )
      {
         JTabbedPane jtp = (JTabbedPane) tabbedPanes.get(count);
         jtp.setBorder(BorderFactory.createEmptyBorder(2,4,2,2));
         sliderPanel.add(jtp);
      }
      controlPanel.add(sliderPanel, BorderLayout.NORTH);

      // The cost panel appears only when Track supplied a valid Increment; otherwise trackValue is
      // never added, though the listeners still set its text.
      if( tracking )
      {
         // first create a panel to sit in the center
         // this allows us to control where it lands
         JPanel trackParentPanel = new JPanel(new BorderLayout());

         JPanel spacerPanel = new JPanel();
         spacerPanel.setBackground(Color.white);
         spacerPanel.add(Box.createVerticalStrut(50));
         trackParentPanel.add(spacerPanel, BorderLayout.NORTH);

         // create the panel that holds the tracking information
         JPanel trackPanel = new JPanel(new FlowLayout());
         trackPanel.setBackground(Color.white);

         trackPanel.add(new JLabel(trackLabel));

         // Shows the starting total of zero.
         trackValue.setText(nf.format(trackTotal));
         trackPanel.add(trackValue);

         trackParentPanel.add(trackPanel, BorderLayout.CENTER);
         
         controlPanel.add(trackParentPanel, BorderLayout.CENTER);
      }

      JPanel resetPanel = new JPanel();
      resetPanel.setBackground(Color.white);
      resetPanel.add(reset);
      controlPanel.add( resetPanel, BorderLayout.SOUTH );

      add(controlPanel, BorderLayout.EAST);

      // Processes the image once with the settings given above before the first repaint.
      si.adjust();
      repaint();
   }
   
   /**
    * Gives js ticks every tickSpacing with snapping, then attaches the listener that matches
    * title; a title other than the four names gets no listener. The FOV and SN listeners react to
    * every change, including mid-drag, while the DR and SR listeners wait until the knob is
    * released.
    */
   private JPanel createControlSubPanel( String title, JSlider js, int tickSpacing )
   {
      JPanel jp = new JPanel();

      js.setMajorTickSpacing(tickSpacing);
      js.setMinorTickSpacing(tickSpacing);
      js.setPaintLabels(true);
      js.setPaintTicks(true);
      js.setSnapToTicks(true);

      if(title.equals(FOV))
      {
         js.addChangeListener(new ChangeListener()
         {
            public void stateChanged(ChangeEvent ce)
            {
               JSlider source = (JSlider) ce.getSource();
               int multiplier = source.getValue();
               // Events whose value already equals si's multiplier change neither the cost nor the
               // image.
               if(multiplier != si.getSampleMultiplier())
               {
                  // The cost grows as the value moves below the maximum. For example, max 8, value
                  // 5 and trackIncrement 100 give 300. The total is recomputed as FOV, SN and SR
                  // costs, not accumulated.
                  curFOVCost = -(multiplier - source.getMaximum());
                  curFOVCost *= trackIncrement;
                  trackTotal = curFOVCost + curSNCost + curSRCost;
                  trackValue.setText("<html><font color=green>" + nf.format(trackTotal) + "</font></html>");
                  si.setSampleMultiplier(multiplier);
                  si.adjust();
               }
            }
         });
      }

      if(title.equals(SR))
      {
         System.err.println("Adding Spectral Range ChangeListener");

         js.addChangeListener(new ChangeListener()
         {
            public void stateChanged(ChangeEvent ce)
            {
               JSlider source = (JSlider) ce.getSource();
               // Acting only after release gives one cost step per drag rather than one per
               // intermediate value.
               if(!source.getValueIsAdjusting())
               {
                  int multiplier = source.getValue();

                  // The SR cost grows by each change instead of being recomputed. For example,
                  // value 6 against a stored range of 0.4 gives (6-4)/2 = 1, times
                  // trackIncrement. The long division truncates, so a difference of 1 adds
                  // nothing.
                  long diff = (long) (multiplier - si.getSpectralRange()*10);
                  diff /= 2;
                  diff *= trackIncrement;
                  curSRCost += diff;
                  trackTotal = curFOVCost + curSNCost + curSRCost;
                  trackValue.setText("<html><font color=green>" + nf.format(trackTotal) + "</font></html>");               

                  // The slider value becomes a tenth-scale factor; for example 6 gives 0.6.
                  float scaleFactor = multiplier/10.0f;
                  si.setEnhanceMultiplier(scaleFactor);
                  si.adjust();
               }
            }
         });
      }

      if(title.equals(DR))
      {
         System.err.println("Adding Dwell Rate ChangeListener");

         js.addChangeListener(new ChangeListener()
         {
            public void stateChanged(ChangeEvent ce)
            {
               JSlider source = (JSlider) ce.getSource();
               // Like SR, this waits for release; DR changes never touch the cost total.
               if(!source.getValueIsAdjusting())
               {
                  int multiplier = source.getValue();

                  if(multiplier != si.getNoiseMultiplier())
                  {
                     si.setNoiseMultiplier(multiplier);
                     si.adjust();
                  }
               }
            }
         });
      }

      if(title.equals(SN))
      {
         System.err.println("Adding Signal-to-Noise ChangeListener");

         // SN alone does not snap, so while dragging its value moves in steps of 1.
         js.setSnapToTicks(false);

         js.addChangeListener(new ChangeListener()
         {
            public void stateChanged(ChangeEvent ce)
            {
               JSlider source = (JSlider) ce.getSource();
               int multiplier = source.getValue();

               // Integer division by 50 truncates toward zero before the negation. For example,
               // max 500 and value 380 give -(-120/50) = 2, and with trackIncrement 100 that is
               // 200. The cost is refreshed on every event, even when the multiplier is unchanged.
               curSNCost = -((multiplier - source.getMaximum())/50);
               curSNCost *= trackIncrement;
               trackTotal = curFOVCost + curSNCost + curSRCost;
               trackValue.setText("<html><font color=green>" + nf.format(trackTotal) + "</font></html>");

               if(multiplier != si.getSNMultiplier())
               {
                  si.setSNMultiplier(multiplier);
                  si.adjust();
               }
            }
         });
      }

      jp.add(js);

      return jp;
   }
   
   /**
    * Moves each slider back to the end it started at. Each setValue that changes a value fires
    * that slider's listener, which updates the costs and si before si.reset() runs last.
    */
   public void actionPerformed(ActionEvent ae)
   {
      for( int i = 0; i < sliders.size(); i++ )
      {
         JSlider js = (JSlider) sliders.get(i);
         if( js.getInverted() )
         {
            js.setValue(js.getMaximum());
         }
         else
         {
            js.setValue(js.getMinimum());
         }
      }

      si.reset();
   }
}
