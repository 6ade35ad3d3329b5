/*
 * Builds the map's layer tree, options, plugins and custom layers from XML configuration files on
 * disk. load scans the Global directory and then the named world's directory under mc.basedir,
 * visits each addon subdirectory and each .xml file in it in sorted name order, and passes the
 * document element to parse along with that file's directory. parse walks the children recursively
 * and sends each recognized element to a method that either appends a layer to the current
 * LayerSet or registers an option or plugin on mc. The providers cache and the colors table are
 * filled during load and are cleared and set to null when it ends.
 */
package org.alnelio.core;

import java.awt.Color;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds a MapCanvas and writes into its RootLayer, settings and plugins while parsing; it keeps no
 * result of its own once load returns.
 */
public class ConfigLoader
{
  /**
   * Target of the whole load: supplies basedir, RootLayer, settings, plugins and the font manager
   * fm that the parse methods use.
   */
  MapCanvas mc;
  /**
   * Cache from tile provider class name to the TileProvider instance built for it, so
   * QuadTileLayers naming the same provider class share one instance.
   */
  Hashtable providers;
  /**
   * Lookup table from lower-case color name to a packed 0xRRGGBB Integer; parseColor reads it,
   * fillColors fills it.
   */
  Hashtable colors;

  /**
   * Creates both tables empty; nothing is read from disk until load is called.
   */
  ConfigLoader(MapCanvas mc)
  {
    this.mc=mc;
    colors=new Hashtable();
    providers=new Hashtable();
  }

  /**
   * Reads all configuration for one world into mc and then sorts the root layer set. Because both
   * tables are nulled at the end, an instance can run load once; a second call would fail in
   * fillColors. An exception inside one XML file is printed and the next file is tried, so a
   * broken file never stops the others.
   */
  public  void load(String worldname)
   throws Exception
  {
    // The color table has to exist before any file is parsed, since parseTPL and parsePLL look
    // names up in it.
    fillColors();
    // A single factory and builder are reused for every file; the feature switches below must be
    // set before newDocumentBuilder so they apply to it.
    DocumentBuilderFactory dbf=DocumentBuilderFactory.newInstance();
    // external entities and DTDs are not resolved
    dbf.setFeature("http://xml.org/sax/features/external-general-entities",false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
    dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
    DocumentBuilder db=dbf.newDocumentBuilder();
    // Global comes first, so LayerSets it defines already exist when a world's files name the same
    // set and get merged into it, and a world's Option entries are put after any Global ones of
    // the same name.
    String[] swdirs={"Global",worldname};
    for(int y=0;y<swdirs.length;y++)
    {
      String swdir=swdirs[y];
      // Example: basedir "maps" and world "Earth" give the directories maps/Global and maps/Earth.
      File wdir=new File(mc.basedir,swdir);
      File[] addons=wdir.listFiles();
      // listFiles returns null when the directory is missing or unreadable, so a world with no
      // Global folder (or the reverse) is simply skipped.
      if (addons==null) continue;
      // File sorting is by path name, which fixes the order addons are read in and so the default
      // Pos values of the layers they add.
      Arrays.sort(addons);
      for (int i=0;i<addons.length;i++)
      {
        File addon=addons[i];
        // Only subdirectories count as addons; plain files lying directly in Global or the world
        // directory are ignored.
        if (addon.isDirectory())
        {
          File[] cfgs=addon.listFiles();
          // Within an addon the config files are also read in sorted name order, e.g. a.xml before
          // b.xml.
          Arrays.sort(cfgs);
          for (int j=0;j<cfgs.length;j++)
          {
            File cfg=cfgs[j];
            // The suffix test is case-sensitive: "layers.XML" is skipped.
            if (!cfg.getName().endsWith(".xml")) continue;
            try
            {
              // The document element itself is not dispatched; parse looks only at its children,
              // so the root tag's name does not matter.
              Document d=db.parse(cfg.getAbsolutePath());
              Element el=d.getDocumentElement();
              // Relative DataDir and BaseDir values are resolved against this directory plus a
              // trailing slash, e.g. maps/Global/roads/.
              parse(el,mc.RootLayer,cfg.getParent()+"/");
            }
            catch (Exception ex)
            {
              // Catching per file keeps one malformed document from stopping the rest of the load;
              // layers already added from that file before the error stay in the tree.
              ex.printStackTrace();
            }
          }
        }
      }
    }
    // Runs once, after every file from both directories has added its layers and each layer has
    // had its pos set.
    mc.RootLayer.Sort();
    // Dropping the tables after use means getProvider and parseColor cannot be used after load.
    providers.clear();providers=null;
    colors.clear();colors=null;
  }

  /**
   * Registers each color name with its packed 0xRRGGBB value. Multi-word names are entered both
   * with spaces and without ("ghost white" and "ghostwhite"), and gray names in both spellings, so
   * config files may use either form; the lookup in parseColor lower-cases first, so only
   * lower-case keys are needed.
   */
  private void fillColors()
  {
    // Hashtable.put replaces the previous value, so if a name appeared twice the later entry would
    // be the one used.
    colors.put("snow",new Integer(0xfffafa));
    colors.put("ghost white",new Integer(0xf8f8ff));
    colors.put("ghostwhite",new Integer(0xf8f8ff));
    colors.put("white smoke",new Integer(0xf5f5f5));
    colors.put("whitesmoke",new Integer(0xf5f5f5));
    colors.put("gainsboro",new Integer(0xdcdcdc));
    colors.put("floral white",new Integer(0xfffaf0));
    colors.put("floralwhite",new Integer(0xfffaf0));
    colors.put("old lace",new Integer(0xfdf5e6));
    colors.put("oldlace",new Integer(0xfdf5e6));
    colors.put("linen",new Integer(0xfaf0e6));
    colors.put("antique white",new Integer(0xfaebd7));
    colors.put("antiquewhite",new Integer(0xfaebd7));
    colors.put("papaya whip",new Integer(0xffefd5));
    colors.put("papayawhip",new Integer(0xffefd5));
    colors.put("blanched almond",new Integer(0xffebcd));
    colors.put("blanchedalmond",new Integer(0xffebcd));
    colors.put("bisque",new Integer(0xffe4c4));
    colors.put("peach puff",new Integer(0xffdab9));
    colors.put("peachpuff",new Integer(0xffdab9));
    colors.put("navajo white",new Integer(0xffdead));
    colors.put("navajowhite",new Integer(0xffdead));
    colors.put("moccasin",new Integer(0xffe4b5));
    colors.put("cornsilk",new Integer(0xfff8dc));
    colors.put("ivory",new Integer(0xfffff0));
    colors.put("lemon chiffon",new Integer(0xfffacd));
    colors.put("lemonchiffon",new Integer(0xfffacd));
    colors.put("seashell",new Integer(0xfff5ee));
    colors.put("honeydew",new Integer(0xf0fff0));
    colors.put("mint cream",new Integer(0xf5fffa));
    colors.put("mintcream",new Integer(0xf5fffa));
    colors.put("azure",new Integer(0xf0ffff));
    colors.put("alice blue",new Integer(0xf0f8ff));
    colors.put("aliceblue",new Integer(0xf0f8ff));
    colors.put("lavender",new Integer(0xe6e6fa));
    colors.put("lavender blush",new Integer(0xfff0f5));
    colors.put("lavenderblush",new Integer(0xfff0f5));
    colors.put("misty rose",new Integer(0xffe4e1));
    colors.put("mistyrose",new Integer(0xffe4e1));
    colors.put("white",new Integer(0xffffff));
    colors.put("black",new Integer(0x000000));
    colors.put("dark slate gray",new Integer(0x2f4f4f));
    colors.put("darkslategray",new Integer(0x2f4f4f));
    colors.put("dark slate grey",new Integer(0x2f4f4f));
    colors.put("darkslategrey",new Integer(0x2f4f4f));
    colors.put("dim gray",new Integer(0x696969));
    colors.put("dimgray",new Integer(0x696969));
    colors.put("dim grey",new Integer(0x696969));
    colors.put("dimgrey",new Integer(0x696969));
    colors.put("slate gray",new Integer(0x708090));
    colors.put("slategray",new Integer(0x708090));
    colors.put("slate grey",new Integer(0x708090));
    colors.put("slategrey",new Integer(0x708090));
    colors.put("light slate gray",new Integer(0x778899));
    colors.put("lightslategray",new Integer(0x778899));
    colors.put("light slate grey",new Integer(0x778899));
    colors.put("lightslategrey",new Integer(0x778899));
    colors.put("gray",new Integer(0xbebebe));
    colors.put("grey",new Integer(0xbebebe));
    colors.put("light grey",new Integer(0xd3d3d3));
    colors.put("lightgrey",new Integer(0xd3d3d3));
    colors.put("light gray",new Integer(0xd3d3d3));
    colors.put("lightgray",new Integer(0xd3d3d3));
    colors.put("midnight blue",new Integer(0x191970));
    colors.put("midnightblue",new Integer(0x191970));
    colors.put("navy",new Integer(0x000080));
    colors.put("navy blue",new Integer(0x000080));
    colors.put("navyblue",new Integer(0x000080));
    colors.put("cornflower blue",new Integer(0x6495ed));
    colors.put("cornflowerblue",new Integer(0x6495ed));
    colors.put("dark slate blue",new Integer(0x483d8b));
    colors.put("darkslateblue",new Integer(0x483d8b));
    colors.put("slate blue",new Integer(0x6a5acd));
    colors.put("slateblue",new Integer(0x6a5acd));
    colors.put("medium slate blue",new Integer(0x7b68ee));
    colors.put("mediumslateblue",new Integer(0x7b68ee));
    colors.put("light slate blue",new Integer(0x8470ff));
    colors.put("lightslateblue",new Integer(0x8470ff));
    colors.put("medium blue",new Integer(0x0000cd));
    colors.put("mediumblue",new Integer(0x0000cd));
    colors.put("royal blue",new Integer(0x4169e1));
    colors.put("royalblue",new Integer(0x4169e1));
    colors.put("blue",new Integer(0x0000ff));
    colors.put("dodger blue",new Integer(0x1e90ff));
    colors.put("dodgerblue",new Integer(0x1e90ff));
    colors.put("deep sky blue",new Integer(0x00bfff));
    colors.put("deepskyblue",new Integer(0x00bfff));
    colors.put("sky blue",new Integer(0x87ceeb));
    colors.put("skyblue",new Integer(0x87ceeb));
    colors.put("light sky blue",new Integer(0x87cefa));
    colors.put("lightskyblue",new Integer(0x87cefa));
    colors.put("steel blue",new Integer(0x4682b4));
    colors.put("steelblue",new Integer(0x4682b4));
    colors.put("light steel blue",new Integer(0xb0c4de));
    colors.put("lightsteelblue",new Integer(0xb0c4de));
    colors.put("light blue",new Integer(0xadd8e6));
    colors.put("lightblue",new Integer(0xadd8e6));
    colors.put("powder blue",new Integer(0xb0e0e6));
    colors.put("powderblue",new Integer(0xb0e0e6));
    colors.put("pale turquoise",new Integer(0xafeeee));
    colors.put("paleturquoise",new Integer(0xafeeee));
    colors.put("dark turquoise",new Integer(0x00ced1));
    colors.put("darkturquoise",new Integer(0x00ced1));
    colors.put("medium turquoise",new Integer(0x48d1cc));
    colors.put("mediumturquoise",new Integer(0x48d1cc));
    colors.put("turquoise",new Integer(0x40e0d0));
    colors.put("cyan",new Integer(0x00ffff));
    colors.put("light cyan",new Integer(0xe0ffff));
    colors.put("lightcyan",new Integer(0xe0ffff));
    colors.put("cadet blue",new Integer(0x5f9ea0));
    colors.put("cadetblue",new Integer(0x5f9ea0));
    colors.put("medium aquamarine",new Integer(0x66cdaa));
    colors.put("mediumaquamarine",new Integer(0x66cdaa));
    colors.put("aquamarine",new Integer(0x7fffd4));
    colors.put("dark green",new Integer(0x006400));
    colors.put("darkgreen",new Integer(0x006400));
    colors.put("dark olive green",new Integer(0x556b2f));
    colors.put("darkolivegreen",new Integer(0x556b2f));
    colors.put("dark sea green",new Integer(0x8fbc8f));
    colors.put("darkseagreen",new Integer(0x8fbc8f));
    colors.put("sea green",new Integer(0x2e8b57));
    colors.put("seagreen",new Integer(0x2e8b57));
    colors.put("medium sea green",new Integer(0x3cb371));
    colors.put("mediumseagreen",new Integer(0x3cb371));
    colors.put("light sea green",new Integer(0x20b2aa));
    colors.put("lightseagreen",new Integer(0x20b2aa));
    colors.put("pale green",new Integer(0x98fb98));
    colors.put("palegreen",new Integer(0x98fb98));
    colors.put("spring green",new Integer(0x00ff7f));
    colors.put("springgreen",new Integer(0x00ff7f));
    colors.put("lawn green",new Integer(0x7cfc00));
    colors.put("lawngreen",new Integer(0x7cfc00));
    colors.put("green",new Integer(0x00ff00));
    colors.put("chartreuse",new Integer(0x7fff00));
    colors.put("medium spring green",new Integer(0x00fa9a));
    colors.put("mediumspringgreen",new Integer(0x00fa9a));
    colors.put("green yellow",new Integer(0xadff2f));
    colors.put("greenyellow",new Integer(0xadff2f));
    colors.put("lime green",new Integer(0x32cd32));
    colors.put("limegreen",new Integer(0x32cd32));
    colors.put("yellow green",new Integer(0x9acd32));
    colors.put("yellowgreen",new Integer(0x9acd32));
    colors.put("forest green",new Integer(0x228b22));
    colors.put("forestgreen",new Integer(0x228b22));
    colors.put("olive drab",new Integer(0x6b8e23));
    colors.put("olivedrab",new Integer(0x6b8e23));
    colors.put("dark khaki",new Integer(0xbdb76b));
    colors.put("darkkhaki",new Integer(0xbdb76b));
    colors.put("khaki",new Integer(0xf0e68c));
    colors.put("pale goldenrod",new Integer(0xeee8aa));
    colors.put("palegoldenrod",new Integer(0xeee8aa));
    colors.put("light goldenrod yellow",new Integer(0xfafad2));
    colors.put("lightgoldenrodyellow",new Integer(0xfafad2));
    colors.put("light yellow",new Integer(0xffffe0));
    colors.put("lightyellow",new Integer(0xffffe0));
    colors.put("yellow",new Integer(0xffff00));
    colors.put("gold",new Integer(0xffd700));
    colors.put("light goldenrod",new Integer(0xeedd82));
    colors.put("lightgoldenrod",new Integer(0xeedd82));
    colors.put("goldenrod",new Integer(0xdaa520));
    colors.put("dark goldenrod",new Integer(0xb8860b));
    colors.put("darkgoldenrod",new Integer(0xb8860b));
    colors.put("rosy brown",new Integer(0xbc8f8f));
    colors.put("rosybrown",new Integer(0xbc8f8f));
    colors.put("indian red",new Integer(0xcd5c5c));
    colors.put("indianred",new Integer(0xcd5c5c));
    colors.put("saddle brown",new Integer(0x8b4513));
    colors.put("saddlebrown",new Integer(0x8b4513));
    colors.put("sienna",new Integer(0xa0522d));
    colors.put("peru",new Integer(0xcd853f));
    colors.put("burlywood",new Integer(0xdeb887));
    colors.put("beige",new Integer(0xf5f5dc));
    colors.put("wheat",new Integer(0xf5deb3));
    colors.put("sandy brown",new Integer(0xf4a460));
    colors.put("sandybrown",new Integer(0xf4a460));
    colors.put("tan",new Integer(0xd2b48c));
    colors.put("chocolate",new Integer(0xd2691e));
    colors.put("firebrick",new Integer(0xb22222));
    colors.put("brown",new Integer(0xa52a2a));
    colors.put("dark salmon",new Integer(0xe9967a));
    colors.put("darksalmon",new Integer(0xe9967a));
    colors.put("salmon",new Integer(0xfa8072));
    colors.put("light salmon",new Integer(0xffa07a));
    colors.put("lightsalmon",new Integer(0xffa07a));
    colors.put("orange",new Integer(0xffa500));
    colors.put("dark orange",new Integer(0xff8c00));
    colors.put("darkorange",new Integer(0xff8c00));
    colors.put("coral",new Integer(0xff7f50));
    colors.put("light coral",new Integer(0xf08080));
    colors.put("lightcoral",new Integer(0xf08080));
    colors.put("tomato",new Integer(0xff6347));
    colors.put("orange red",new Integer(0xff4500));
    colors.put("orangered",new Integer(0xff4500));
    colors.put("red",new Integer(0xff0000));
    colors.put("hot pink",new Integer(0xff69b4));
    colors.put("hotpink",new Integer(0xff69b4));
    colors.put("deep pink",new Integer(0xff1493));
    colors.put("deeppink",new Integer(0xff1493));
    colors.put("pink",new Integer(0xffc0cb));
    colors.put("light pink",new Integer(0xffb6c1));
    colors.put("lightpink",new Integer(0xffb6c1));
    colors.put("pale violet red",new Integer(0xdb7093));
    colors.put("palevioletred",new Integer(0xdb7093));
    colors.put("maroon",new Integer(0xb03060));
    colors.put("medium violet red",new Integer(0xc71585));
    colors.put("mediumvioletred",new Integer(0xc71585));
    colors.put("violet red",new Integer(0xd02090));
    colors.put("violetred",new Integer(0xd02090));
    colors.put("magenta",new Integer(0xff00ff));
    colors.put("violet",new Integer(0xee82ee));
    colors.put("plum",new Integer(0xdda0dd));
    colors.put("orchid",new Integer(0xda70d6));
    colors.put("medium orchid",new Integer(0xba55d3));
    colors.put("mediumorchid",new Integer(0xba55d3));
    colors.put("dark orchid",new Integer(0x9932cc));
    colors.put("darkorchid",new Integer(0x9932cc));
    colors.put("dark violet",new Integer(0x9400d3));
    colors.put("darkviolet",new Integer(0x9400d3));
    colors.put("blue violet",new Integer(0x8a2be2));
    colors.put("blueviolet",new Integer(0x8a2be2));
    colors.put("purple",new Integer(0xa020f0));
    colors.put("medium purple",new Integer(0x9370db));
    colors.put("mediumpurple",new Integer(0x9370db));
    colors.put("thistle",new Integer(0xd8bfd8));
    // Numbered variants such as "snow1" to "snow4" are separate keys; a name with a suffix not in
    // the table, such as "snow5", is not found and parseColor falls back to white.
    colors.put("snow1",new Integer(0xfffafa));
    colors.put("snow2",new Integer(0xeee9e9));
    colors.put("snow3",new Integer(0xcdc9c9));
    colors.put("snow4",new Integer(0x8b8989));
    colors.put("seashell1",new Integer(0xfff5ee));
    colors.put("seashell2",new Integer(0xeee5de));
    colors.put("seashell3",new Integer(0xcdc5bf));
    colors.put("seashell4",new Integer(0x8b8682));
    colors.put("antiquewhite1",new Integer(0xffefdb));
    colors.put("antiquewhite2",new Integer(0xeedfcc));
    colors.put("antiquewhite3",new Integer(0xcdc0b0));
    colors.put("antiquewhite4",new Integer(0x8b8378));
    colors.put("bisque1",new Integer(0xffe4c4));
    colors.put("bisque2",new Integer(0xeed5b7));
    colors.put("bisque3",new Integer(0xcdb79e));
    colors.put("bisque4",new Integer(0x8b7d6b));
    colors.put("peachpuff1",new Integer(0xffdab9));
    colors.put("peachpuff2",new Integer(0xeecbad));
    colors.put("peachpuff3",new Integer(0xcdaf95));
    colors.put("peachpuff4",new Integer(0x8b7765));
    colors.put("navajowhite1",new Integer(0xffdead));
    colors.put("navajowhite2",new Integer(0xeecfa1));
    colors.put("navajowhite3",new Integer(0xcdb38b));
    colors.put("navajowhite4",new Integer(0x8b795e));
    colors.put("lemonchiffon1",new Integer(0xfffacd));
    colors.put("lemonchiffon2",new Integer(0xeee9bf));
    colors.put("lemonchiffon3",new Integer(0xcdc9a5));
    colors.put("lemonchiffon4",new Integer(0x8b8970));
    colors.put("cornsilk1",new Integer(0xfff8dc));
    colors.put("cornsilk2",new Integer(0xeee8cd));
    colors.put("cornsilk3",new Integer(0xcdc8b1));
    colors.put("cornsilk4",new Integer(0x8b8878));
    colors.put("ivory1",new Integer(0xfffff0));
    colors.put("ivory2",new Integer(0xeeeee0));
    colors.put("ivory3",new Integer(0xcdcdc1));
    colors.put("ivory4",new Integer(0x8b8b83));
    colors.put("honeydew1",new Integer(0xf0fff0));
    colors.put("honeydew2",new Integer(0xe0eee0));
    colors.put("honeydew3",new Integer(0xc1cdc1));
    colors.put("honeydew4",new Integer(0x838b83));
    colors.put("lavenderblush1",new Integer(0xfff0f5));
    colors.put("lavenderblush2",new Integer(0xeee0e5));
    colors.put("lavenderblush3",new Integer(0xcdc1c5));
    colors.put("lavenderblush4",new Integer(0x8b8386));
    colors.put("mistyrose1",new Integer(0xffe4e1));
    colors.put("mistyrose2",new Integer(0xeed5d2));
    colors.put("mistyrose3",new Integer(0xcdb7b5));
    colors.put("mistyrose4",new Integer(0x8b7d7b));
    colors.put("azure1",new Integer(0xf0ffff));
    colors.put("azure2",new Integer(0xe0eeee));
    colors.put("azure3",new Integer(0xc1cdcd));
    colors.put("azure4",new Integer(0x838b8b));
    colors.put("slateblue1",new Integer(0x836fff));
    colors.put("slateblue2",new Integer(0x7a67ee));
    colors.put("slateblue3",new Integer(0x6959cd));
    colors.put("slateblue4",new Integer(0x473c8b));
    colors.put("royalblue1",new Integer(0x4876ff));
    colors.put("royalblue2",new Integer(0x436eee));
    colors.put("royalblue3",new Integer(0x3a5fcd));
    colors.put("royalblue4",new Integer(0x27408b));
    colors.put("blue1",new Integer(0x0000ff));
    colors.put("blue2",new Integer(0x0000ee));
    colors.put("blue3",new Integer(0x0000cd));
    colors.put("blue4",new Integer(0x00008b));
    colors.put("dodgerblue1",new Integer(0x1e90ff));
    colors.put("dodgerblue2",new Integer(0x1c86ee));
    colors.put("dodgerblue3",new Integer(0x1874cd));
    colors.put("dodgerblue4",new Integer(0x104e8b));
    colors.put("steelblue1",new Integer(0x63b8ff));
    colors.put("steelblue2",new Integer(0x5cacee));
    colors.put("steelblue3",new Integer(0x4f94cd));
    colors.put("steelblue4",new Integer(0x36648b));
    colors.put("deepskyblue1",new Integer(0x00bfff));
    colors.put("deepskyblue2",new Integer(0x00b2ee));
    colors.put("deepskyblue3",new Integer(0x009acd));
    colors.put("deepskyblue4",new Integer(0x00688b));
    colors.put("skyblue1",new Integer(0x87ceff));
    colors.put("skyblue2",new Integer(0x7ec0ee));
    colors.put("skyblue3",new Integer(0x6ca6cd));
    colors.put("skyblue4",new Integer(0x4a708b));
    colors.put("lightskyblue1",new Integer(0xb0e2ff));
    colors.put("lightskyblue2",new Integer(0xa4d3ee));
    colors.put("lightskyblue3",new Integer(0x8db6cd));
    colors.put("lightskyblue4",new Integer(0x607b8b));
    colors.put("slategray1",new Integer(0xc6e2ff));
    colors.put("slategray2",new Integer(0xb9d3ee));
    colors.put("slategray3",new Integer(0x9fb6cd));
    colors.put("slategray4",new Integer(0x6c7b8b));
    colors.put("lightsteelblue1",new Integer(0xcae1ff));
    colors.put("lightsteelblue2",new Integer(0xbcd2ee));
    colors.put("lightsteelblue3",new Integer(0xa2b5cd));
    colors.put("lightsteelblue4",new Integer(0x6e7b8b));
    colors.put("lightblue1",new Integer(0xbfefff));
    colors.put("lightblue2",new Integer(0xb2dfee));
    colors.put("lightblue3",new Integer(0x9ac0cd));
    colors.put("lightblue4",new Integer(0x68838b));
    colors.put("lightcyan1",new Integer(0xe0ffff));
    colors.put("lightcyan2",new Integer(0xd1eeee));
    colors.put("lightcyan3",new Integer(0xb4cdcd));
    colors.put("lightcyan4",new Integer(0x7a8b8b));
    colors.put("paleturquoise1",new Integer(0xbbffff));
    colors.put("paleturquoise2",new Integer(0xaeeeee));
    colors.put("paleturquoise3",new Integer(0x96cdcd));
    colors.put("paleturquoise4",new Integer(0x668b8b));
    colors.put("cadetblue1",new Integer(0x98f5ff));
    colors.put("cadetblue2",new Integer(0x8ee5ee));
    colors.put("cadetblue3",new Integer(0x7ac5cd));
    colors.put("cadetblue4",new Integer(0x53868b));
    colors.put("turquoise1",new Integer(0x00f5ff));
    colors.put("turquoise2",new Integer(0x00e5ee));
    colors.put("turquoise3",new Integer(0x00c5cd));
    colors.put("turquoise4",new Integer(0x00868b));
    colors.put("cyan1",new Integer(0x00ffff));
    colors.put("cyan2",new Integer(0x00eeee));
    colors.put("cyan3",new Integer(0x00cdcd));
    colors.put("cyan4",new Integer(0x008b8b));
    colors.put("darkslategray1",new Integer(0x97ffff));
    colors.put("darkslategray2",new Integer(0x8deeee));
    colors.put("darkslategray3",new Integer(0x79cdcd));
    colors.put("darkslategray4",new Integer(0x528b8b));
    colors.put("aquamarine1",new Integer(0x7fffd4));
    colors.put("aquamarine2",new Integer(0x76eec6));
    colors.put("aquamarine3",new Integer(0x66cdaa));
    colors.put("aquamarine4",new Integer(0x458b74));
    colors.put("darkseagreen1",new Integer(0xc1ffc1));
    colors.put("darkseagreen2",new Integer(0xb4eeb4));
    colors.put("darkseagreen3",new Integer(0x9bcd9b));
    colors.put("darkseagreen4",new Integer(0x698b69));
    colors.put("seagreen1",new Integer(0x54ff9f));
    colors.put("seagreen2",new Integer(0x4eee94));
    colors.put("seagreen3",new Integer(0x43cd80));
    colors.put("seagreen4",new Integer(0x2e8b57));
    colors.put("palegreen1",new Integer(0x9aff9a));
    colors.put("palegreen2",new Integer(0x90ee90));
    colors.put("palegreen3",new Integer(0x7ccd7c));
    colors.put("palegreen4",new Integer(0x548b54));
    colors.put("springgreen1",new Integer(0x00ff7f));
    colors.put("springgreen2",new Integer(0x00ee76));
    colors.put("springgreen3",new Integer(0x00cd66));
    colors.put("springgreen4",new Integer(0x008b45));
    colors.put("green1",new Integer(0x00ff00));
    colors.put("green2",new Integer(0x00ee00));
    colors.put("green3",new Integer(0x00cd00));
    colors.put("green4",new Integer(0x008b00));
    colors.put("chartreuse1",new Integer(0x7fff00));
    colors.put("chartreuse2",new Integer(0x76ee00));
    colors.put("chartreuse3",new Integer(0x66cd00));
    colors.put("chartreuse4",new Integer(0x458b00));
    colors.put("olivedrab1",new Integer(0xc0ff3e));
    colors.put("olivedrab2",new Integer(0xb3ee3a));
    colors.put("olivedrab3",new Integer(0x9acd32));
    colors.put("olivedrab4",new Integer(0x698b22));
    colors.put("darkolivegreen1",new Integer(0xcaff70));
    colors.put("darkolivegreen2",new Integer(0xbcee68));
    colors.put("darkolivegreen3",new Integer(0xa2cd5a));
    colors.put("darkolivegreen4",new Integer(0x6e8b3d));
    colors.put("khaki1",new Integer(0xfff68f));
    colors.put("khaki2",new Integer(0xeee685));
    colors.put("khaki3",new Integer(0xcdc673));
    colors.put("khaki4",new Integer(0x8b864e));
    colors.put("lightgoldenrod1",new Integer(0xffec8b));
    colors.put("lightgoldenrod2",new Integer(0xeedc82));
    colors.put("lightgoldenrod3",new Integer(0xcdbe70));
    colors.put("lightgoldenrod4",new Integer(0x8b814c));
    colors.put("lightyellow1",new Integer(0xffffe0));
    colors.put("lightyellow2",new Integer(0xeeeed1));
    colors.put("lightyellow3",new Integer(0xcdcdb4));
    colors.put("lightyellow4",new Integer(0x8b8b7a));
    colors.put("yellow1",new Integer(0xffff00));
    colors.put("yellow2",new Integer(0xeeee00));
    colors.put("yellow3",new Integer(0xcdcd00));
    colors.put("yellow4",new Integer(0x8b8b00));
    colors.put("gold1",new Integer(0xffd700));
    colors.put("gold2",new Integer(0xeec900));
    colors.put("gold3",new Integer(0xcdad00));
    colors.put("gold4",new Integer(0x8b7500));
    colors.put("goldenrod1",new Integer(0xffc125));
    colors.put("goldenrod2",new Integer(0xeeb422));
    colors.put("goldenrod3",new Integer(0xcd9b1d));
    colors.put("goldenrod4",new Integer(0x8b6914));
    colors.put("darkgoldenrod1",new Integer(0xffb90f));
    colors.put("darkgoldenrod2",new Integer(0xeead0e));
    colors.put("darkgoldenrod3",new Integer(0xcd950c));
    colors.put("darkgoldenrod4",new Integer(0x8b6508));
    colors.put("rosybrown1",new Integer(0xffc1c1));
    colors.put("rosybrown2",new Integer(0xeeb4b4));
    colors.put("rosybrown3",new Integer(0xcd9b9b));
    colors.put("rosybrown4",new Integer(0x8b6969));
    colors.put("indianred1",new Integer(0xff6a6a));
    colors.put("indianred2",new Integer(0xee6363));
    colors.put("indianred3",new Integer(0xcd5555));
    colors.put("indianred4",new Integer(0x8b3a3a));
    colors.put("sienna1",new Integer(0xff8247));
    colors.put("sienna2",new Integer(0xee7942));
    colors.put("sienna3",new Integer(0xcd6839));
    colors.put("sienna4",new Integer(0x8b4726));
    colors.put("burlywood1",new Integer(0xffd39b));
    colors.put("burlywood2",new Integer(0xeec591));
    colors.put("burlywood3",new Integer(0xcdaa7d));
    colors.put("burlywood4",new Integer(0x8b7355));
    colors.put("wheat1",new Integer(0xffe7ba));
    colors.put("wheat2",new Integer(0xeed8ae));
    colors.put("wheat3",new Integer(0xcdba96));
    colors.put("wheat4",new Integer(0x8b7e66));
    colors.put("tan1",new Integer(0xffa54f));
    colors.put("tan2",new Integer(0xee9a49));
    colors.put("tan3",new Integer(0xcd853f));
    colors.put("tan4",new Integer(0x8b5a2b));
    colors.put("chocolate1",new Integer(0xff7f24));
    colors.put("chocolate2",new Integer(0xee7621));
    colors.put("chocolate3",new Integer(0xcd661d));
    colors.put("chocolate4",new Integer(0x8b4513));
    colors.put("firebrick1",new Integer(0xff3030));
    colors.put("firebrick2",new Integer(0xee2c2c));
    colors.put("firebrick3",new Integer(0xcd2626));
    colors.put("firebrick4",new Integer(0x8b1a1a));
    colors.put("brown1",new Integer(0xff4040));
    colors.put("brown2",new Integer(0xee3b3b));
    colors.put("brown3",new Integer(0xcd3333));
    colors.put("brown4",new Integer(0x8b2323));
    colors.put("salmon1",new Integer(0xff8c69));
    colors.put("salmon2",new Integer(0xee8262));
    colors.put("salmon3",new Integer(0xcd7054));
    colors.put("salmon4",new Integer(0x8b4c39));
    colors.put("lightsalmon1",new Integer(0xffa07a));
    colors.put("lightsalmon2",new Integer(0xee9572));
    colors.put("lightsalmon3",new Integer(0xcd8162));
    colors.put("lightsalmon4",new Integer(0x8b5742));
    colors.put("orange1",new Integer(0xffa500));
    colors.put("orange2",new Integer(0xee9a00));
    colors.put("orange3",new Integer(0xcd8500));
    colors.put("orange4",new Integer(0x8b5a00));
    colors.put("darkorange1",new Integer(0xff7f00));
    colors.put("darkorange2",new Integer(0xee7600));
    colors.put("darkorange3",new Integer(0xcd6600));
    colors.put("darkorange4",new Integer(0x8b4500));
    colors.put("coral1",new Integer(0xff7256));
    colors.put("coral2",new Integer(0xee6a50));
    colors.put("coral3",new Integer(0xcd5b45));
    colors.put("coral4",new Integer(0x8b3e2f));
    colors.put("tomato1",new Integer(0xff6347));
    colors.put("tomato2",new Integer(0xee5c42));
    colors.put("tomato3",new Integer(0xcd4f39));
    colors.put("tomato4",new Integer(0x8b3626));
    colors.put("orangered1",new Integer(0xff4500));
    colors.put("orangered2",new Integer(0xee4000));
    colors.put("orangered3",new Integer(0xcd3700));
    colors.put("orangered4",new Integer(0x8b2500));
    colors.put("red1",new Integer(0xff0000));
    colors.put("red2",new Integer(0xee0000));
    colors.put("red3",new Integer(0xcd0000));
    colors.put("red4",new Integer(0x8b0000));
    colors.put("deeppink1",new Integer(0xff1493));
    colors.put("deeppink2",new Integer(0xee1289));
    colors.put("deeppink3",new Integer(0xcd1076));
    colors.put("deeppink4",new Integer(0x8b0a50));
    colors.put("hotpink1",new Integer(0xff6eb4));
    colors.put("hotpink2",new Integer(0xee6aa7));
    colors.put("hotpink3",new Integer(0xcd6090));
    colors.put("hotpink4",new Integer(0x8b3a62));
    colors.put("pink1",new Integer(0xffb5c5));
    colors.put("pink2",new Integer(0xeea9b8));
    colors.put("pink3",new Integer(0xcd919e));
    colors.put("pink4",new Integer(0x8b636c));
    colors.put("lightpink1",new Integer(0xffaeb9));
    colors.put("lightpink2",new Integer(0xeea2ad));
    colors.put("lightpink3",new Integer(0xcd8c95));
    colors.put("lightpink4",new Integer(0x8b5f65));
    colors.put("palevioletred1",new Integer(0xff82ab));
    colors.put("palevioletred2",new Integer(0xee799f));
    colors.put("palevioletred3",new Integer(0xcd6889));
    colors.put("palevioletred4",new Integer(0x8b475d));
    colors.put("maroon1",new Integer(0xff34b3));
    colors.put("maroon2",new Integer(0xee30a7));
    colors.put("maroon3",new Integer(0xcd2990));
    colors.put("maroon4",new Integer(0x8b1c62));
    colors.put("violetred1",new Integer(0xff3e96));
    colors.put("violetred2",new Integer(0xee3a8c));
    colors.put("violetred3",new Integer(0xcd3278));
    colors.put("violetred4",new Integer(0x8b2252));
    colors.put("magenta1",new Integer(0xff00ff));
    colors.put("magenta2",new Integer(0xee00ee));
    colors.put("magenta3",new Integer(0xcd00cd));
    colors.put("magenta4",new Integer(0x8b008b));
    colors.put("orchid1",new Integer(0xff83fa));
    colors.put("orchid2",new Integer(0xee7ae9));
    colors.put("orchid3",new Integer(0xcd69c9));
    colors.put("orchid4",new Integer(0x8b4789));
    colors.put("plum1",new Integer(0xffbbff));
    colors.put("plum2",new Integer(0xeeaeee));
    colors.put("plum3",new Integer(0xcd96cd));
    colors.put("plum4",new Integer(0x8b668b));
    colors.put("mediumorchid1",new Integer(0xe066ff));
    colors.put("mediumorchid2",new Integer(0xd15fee));
    colors.put("mediumorchid3",new Integer(0xb452cd));
    colors.put("mediumorchid4",new Integer(0x7a378b));
    colors.put("darkorchid1",new Integer(0xbf3eff));
    colors.put("darkorchid2",new Integer(0xb23aee));
    colors.put("darkorchid3",new Integer(0x9a32cd));
    colors.put("darkorchid4",new Integer(0x68228b));
    colors.put("purple1",new Integer(0x9b30ff));
    colors.put("purple2",new Integer(0x912cee));
    colors.put("purple3",new Integer(0x7d26cd));
    colors.put("purple4",new Integer(0x551a8b));
    colors.put("mediumpurple1",new Integer(0xab82ff));
    colors.put("mediumpurple2",new Integer(0x9f79ee));
    colors.put("mediumpurple3",new Integer(0x8968cd));
    colors.put("mediumpurple4",new Integer(0x5d478b));
    colors.put("thistle1",new Integer(0xffe1ff));
    colors.put("thistle2",new Integer(0xeed2ee));
    colors.put("thistle3",new Integer(0xcdb5cd));
    colors.put("thistle4",new Integer(0x8b7b8b));
    // The numbered grays run from 0 to 100 in both spellings; "gray0" is 0x000000 and "gray100" is
    // 0xffffff.
    colors.put("gray0",new Integer(0x000000));
    colors.put("grey0",new Integer(0x000000));
    colors.put("gray1",new Integer(0x030303));
    colors.put("grey1",new Integer(0x030303));
    colors.put("gray2",new Integer(0x050505));
    colors.put("grey2",new Integer(0x050505));
    colors.put("gray3",new Integer(0x080808));
    colors.put("grey3",new Integer(0x080808));
    colors.put("gray4",new Integer(0x0a0a0a));
    colors.put("grey4",new Integer(0x0a0a0a));
    colors.put("gray5",new Integer(0x0d0d0d));
    colors.put("grey5",new Integer(0x0d0d0d));
    colors.put("gray6",new Integer(0x0f0f0f));
    colors.put("grey6",new Integer(0x0f0f0f));
    colors.put("gray7",new Integer(0x121212));
    colors.put("grey7",new Integer(0x121212));
    colors.put("gray8",new Integer(0x141414));
    colors.put("grey8",new Integer(0x141414));
    colors.put("gray9",new Integer(0x171717));
    colors.put("grey9",new Integer(0x171717));
    colors.put("gray10",new Integer(0x1a1a1a));
    colors.put("grey10",new Integer(0x1a1a1a));
    colors.put("gray11",new Integer(0x1c1c1c));
    colors.put("grey11",new Integer(0x1c1c1c));
    colors.put("gray12",new Integer(0x1f1f1f));
    colors.put("grey12",new Integer(0x1f1f1f));
    colors.put("gray13",new Integer(0x212121));
    colors.put("grey13",new Integer(0x212121));
    colors.put("gray14",new Integer(0x242424));
    colors.put("grey14",new Integer(0x242424));
    colors.put("gray15",new Integer(0x262626));
    colors.put("grey15",new Integer(0x262626));
    colors.put("gray16",new Integer(0x292929));
    colors.put("grey16",new Integer(0x292929));
    colors.put("gray17",new Integer(0x2b2b2b));
    colors.put("grey17",new Integer(0x2b2b2b));
    colors.put("gray18",new Integer(0x2e2e2e));
    colors.put("grey18",new Integer(0x2e2e2e));
    colors.put("gray19",new Integer(0x303030));
    colors.put("grey19",new Integer(0x303030));
    colors.put("gray20",new Integer(0x333333));
    colors.put("grey20",new Integer(0x333333));
    colors.put("gray21",new Integer(0x363636));
    colors.put("grey21",new Integer(0x363636));
    colors.put("gray22",new Integer(0x383838));
    colors.put("grey22",new Integer(0x383838));
    colors.put("gray23",new Integer(0x3b3b3b));
    colors.put("grey23",new Integer(0x3b3b3b));
    colors.put("gray24",new Integer(0x3d3d3d));
    colors.put("grey24",new Integer(0x3d3d3d));
    colors.put("gray25",new Integer(0x404040));
    colors.put("grey25",new Integer(0x404040));
    colors.put("gray26",new Integer(0x424242));
    colors.put("grey26",new Integer(0x424242));
    colors.put("gray27",new Integer(0x454545));
    colors.put("grey27",new Integer(0x454545));
    colors.put("gray28",new Integer(0x474747));
    colors.put("grey28",new Integer(0x474747));
    colors.put("gray29",new Integer(0x4a4a4a));
    colors.put("grey29",new Integer(0x4a4a4a));
    colors.put("gray30",new Integer(0x4d4d4d));
    colors.put("grey30",new Integer(0x4d4d4d));
    colors.put("gray31",new Integer(0x4f4f4f));
    colors.put("grey31",new Integer(0x4f4f4f));
    colors.put("gray32",new Integer(0x525252));
    colors.put("grey32",new Integer(0x525252));
    colors.put("gray33",new Integer(0x545454));
    colors.put("grey33",new Integer(0x545454));
    colors.put("gray34",new Integer(0x575757));
    colors.put("grey34",new Integer(0x575757));
    colors.put("gray35",new Integer(0x595959));
    colors.put("grey35",new Integer(0x595959));
    colors.put("gray36",new Integer(0x5c5c5c));
    colors.put("grey36",new Integer(0x5c5c5c));
    colors.put("gray37",new Integer(0x5e5e5e));
    colors.put("grey37",new Integer(0x5e5e5e));
    colors.put("gray38",new Integer(0x616161));
    colors.put("grey38",new Integer(0x616161));
    colors.put("gray39",new Integer(0x636363));
    colors.put("grey39",new Integer(0x636363));
    colors.put("gray40",new Integer(0x666666));
    colors.put("grey40",new Integer(0x666666));
    colors.put("gray41",new Integer(0x696969));
    colors.put("grey41",new Integer(0x696969));
    colors.put("gray42",new Integer(0x6b6b6b));
    colors.put("grey42",new Integer(0x6b6b6b));
    colors.put("gray43",new Integer(0x6e6e6e));
    colors.put("grey43",new Integer(0x6e6e6e));
    colors.put("gray44",new Integer(0x707070));
    colors.put("grey44",new Integer(0x707070));
    colors.put("gray45",new Integer(0x737373));
    colors.put("grey45",new Integer(0x737373));
    colors.put("gray46",new Integer(0x757575));
    colors.put("grey46",new Integer(0x757575));
    colors.put("gray47",new Integer(0x787878));
    colors.put("grey47",new Integer(0x787878));
    colors.put("gray48",new Integer(0x7a7a7a));
    colors.put("grey48",new Integer(0x7a7a7a));
    colors.put("gray49",new Integer(0x7d7d7d));
    colors.put("grey49",new Integer(0x7d7d7d));
    colors.put("gray50",new Integer(0x7f7f7f));
    colors.put("grey50",new Integer(0x7f7f7f));
    colors.put("gray51",new Integer(0x828282));
    colors.put("grey51",new Integer(0x828282));
    colors.put("gray52",new Integer(0x858585));
    colors.put("grey52",new Integer(0x858585));
    colors.put("gray53",new Integer(0x878787));
    colors.put("grey53",new Integer(0x878787));
    colors.put("gray54",new Integer(0x8a8a8a));
    colors.put("grey54",new Integer(0x8a8a8a));
    colors.put("gray55",new Integer(0x8c8c8c));
    colors.put("grey55",new Integer(0x8c8c8c));
    colors.put("gray56",new Integer(0x8f8f8f));
    colors.put("grey56",new Integer(0x8f8f8f));
    colors.put("gray57",new Integer(0x919191));
    colors.put("grey57",new Integer(0x919191));
    colors.put("gray58",new Integer(0x949494));
    colors.put("grey58",new Integer(0x949494));
    colors.put("gray59",new Integer(0x969696));
    colors.put("grey59",new Integer(0x969696));
    colors.put("gray60",new Integer(0x999999));
    colors.put("grey60",new Integer(0x999999));
    colors.put("gray61",new Integer(0x9c9c9c));
    colors.put("grey61",new Integer(0x9c9c9c));
    colors.put("gray62",new Integer(0x9e9e9e));
    colors.put("grey62",new Integer(0x9e9e9e));
    colors.put("gray63",new Integer(0xa1a1a1));
    colors.put("grey63",new Integer(0xa1a1a1));
    colors.put("gray64",new Integer(0xa3a3a3));
    colors.put("grey64",new Integer(0xa3a3a3));
    colors.put("gray65",new Integer(0xa6a6a6));
    colors.put("grey65",new Integer(0xa6a6a6));
    colors.put("gray66",new Integer(0xa8a8a8));
    colors.put("grey66",new Integer(0xa8a8a8));
    colors.put("gray67",new Integer(0xababab));
    colors.put("grey67",new Integer(0xababab));
    colors.put("gray68",new Integer(0xadadad));
    colors.put("grey68",new Integer(0xadadad));
    colors.put("gray69",new Integer(0xb0b0b0));
    colors.put("grey69",new Integer(0xb0b0b0));
    colors.put("gray70",new Integer(0xb3b3b3));
    colors.put("grey70",new Integer(0xb3b3b3));
    colors.put("gray71",new Integer(0xb5b5b5));
    colors.put("grey71",new Integer(0xb5b5b5));
    colors.put("gray72",new Integer(0xb8b8b8));
    colors.put("grey72",new Integer(0xb8b8b8));
    colors.put("gray73",new Integer(0xbababa));
    colors.put("grey73",new Integer(0xbababa));
    colors.put("gray74",new Integer(0xbdbdbd));
    colors.put("grey74",new Integer(0xbdbdbd));
    colors.put("gray75",new Integer(0xbfbfbf));
    colors.put("grey75",new Integer(0xbfbfbf));
    colors.put("gray76",new Integer(0xc2c2c2));
    colors.put("grey76",new Integer(0xc2c2c2));
    colors.put("gray77",new Integer(0xc4c4c4));
    colors.put("grey77",new Integer(0xc4c4c4));
    colors.put("gray78",new Integer(0xc7c7c7));
    colors.put("grey78",new Integer(0xc7c7c7));
    colors.put("gray79",new Integer(0xc9c9c9));
    colors.put("grey79",new Integer(0xc9c9c9));
    colors.put("gray80",new Integer(0xcccccc));
    colors.put("grey80",new Integer(0xcccccc));
    colors.put("gray81",new Integer(0xcfcfcf));
    colors.put("grey81",new Integer(0xcfcfcf));
    colors.put("gray82",new Integer(0xd1d1d1));
    colors.put("grey82",new Integer(0xd1d1d1));
    colors.put("gray83",new Integer(0xd4d4d4));
    colors.put("grey83",new Integer(0xd4d4d4));
    colors.put("gray84",new Integer(0xd6d6d6));
    colors.put("grey84",new Integer(0xd6d6d6));
    colors.put("gray85",new Integer(0xd9d9d9));
    colors.put("grey85",new Integer(0xd9d9d9));
    colors.put("gray86",new Integer(0xdbdbdb));
    colors.put("grey86",new Integer(0xdbdbdb));
    colors.put("gray87",new Integer(0xdedede));
    colors.put("grey87",new Integer(0xdedede));
    colors.put("gray88",new Integer(0xe0e0e0));
    colors.put("grey88",new Integer(0xe0e0e0));
    colors.put("gray89",new Integer(0xe3e3e3));
    colors.put("grey89",new Integer(0xe3e3e3));
    colors.put("gray90",new Integer(0xe5e5e5));
    colors.put("grey90",new Integer(0xe5e5e5));
    colors.put("gray91",new Integer(0xe8e8e8));
    colors.put("grey91",new Integer(0xe8e8e8));
    colors.put("gray92",new Integer(0xebebeb));
    colors.put("grey92",new Integer(0xebebeb));
    colors.put("gray93",new Integer(0xededed));
    colors.put("grey93",new Integer(0xededed));
    colors.put("gray94",new Integer(0xf0f0f0));
    colors.put("grey94",new Integer(0xf0f0f0));
    colors.put("gray95",new Integer(0xf2f2f2));
    colors.put("grey95",new Integer(0xf2f2f2));
    colors.put("gray96",new Integer(0xf5f5f5));
    colors.put("grey96",new Integer(0xf5f5f5));
    colors.put("gray97",new Integer(0xf7f7f7));
    colors.put("grey97",new Integer(0xf7f7f7));
    colors.put("gray98",new Integer(0xfafafa));
    colors.put("grey98",new Integer(0xfafafa));
    colors.put("gray99",new Integer(0xfcfcfc));
    colors.put("grey99",new Integer(0xfcfcfc));
    colors.put("gray100",new Integer(0xffffff));
    colors.put("grey100",new Integer(0xffffff));
    // These plain-name entries are added last and are distinct keys from the numbered ones above,
    // e.g. "darkgray" and "gray" map to different values.
    colors.put("dark grey",new Integer(0xa9a9a9));
    colors.put("darkgrey",new Integer(0xa9a9a9));
    colors.put("dark gray",new Integer(0xa9a9a9));
    colors.put("darkgray",new Integer(0xa9a9a9));
    colors.put("dark blue",new Integer(0x00008b));
    colors.put("darkblue",new Integer(0x00008b));
    colors.put("dark cyan",new Integer(0x008b8b));
    colors.put("darkcyan",new Integer(0x008b8b));
    colors.put("dark magenta",new Integer(0x8b008b));
    colors.put("darkmagenta",new Integer(0x8b008b));
    colors.put("dark red",new Integer(0x8b0000));
    colors.put("darkred",new Integer(0x8b0000));
    colors.put("light green",new Integer(0x90ee90));
    colors.put("lightgreen",new Integer(0x90ee90));

  }

  /**
   * Walks the direct children of el and handles each recognized element against ls; unrecognized
   * elements, text and comment nodes fall through every branch and are ignored. Recursion into
   * LayerSet elements builds the nested tree with dir unchanged.
   */
  void parse(Node el,LayerSet ls,String dir)
  {
    // The child list is live, but nothing here changes the DOM, so indexing by i is stable.
    NodeList nl=el.getChildNodes();
    for (int i=0;i<nl.getLength();i++)
    {
      Node n=nl.item(i);
      // Each layer kind has its own method; those catch their own exceptions, so one bad layer
      // element is reported and skipped while its siblings are still read.
      if (n.getNodeName().equals("QuadTileLayer"))
      {
        parseQTL(n.getAttributes(),ls,dir);
      }
      else if (n.getNodeName().equals("TiledPlacenameLayer"))
      {
        parseTPL(n.getAttributes(),ls,dir);
      }
      else if (n.getNodeName().equals("PathListLayer"))
      {
        parsePLL(n.getAttributes(),ls,dir);
      }
      else if (n.getNodeName().equals("PlacemarkLayer"))
      {
        parsePL(n,n.getAttributes(),ls,dir);
      }
      else if (n.getNodeName().equals("Option"))
      {
        // An Option lacking Name or Value throws NullPointerException from getNamedItem returning
        // null, which is caught here so the option is skipped.
        try
        {
          NamedNodeMap attrs=n.getAttributes();
          mc.settings.put(attrs.getNamedItem("Name").getNodeValue(),attrs.getNamedItem("Value").getNodeValue());
        }
        catch (Exception ex) {ex.printStackTrace();}
      }
      else if (n.getNodeName().equals("LayerSet"))
      {
        // Unlike the layer branches, nothing here catches exceptions: a LayerSet without Name, or
        // a new one without On or ShowOne, throws out to load and abandons the rest of that file.
        NamedNodeMap attrs=n.getAttributes();
        String name=attrs.getNamedItem("Name").getNodeValue();
        boolean isnew=true;
        // Looks for an existing child LayerSet of the same name so that several files can add to
        // one set, e.g. a Global file and a world file both naming "Borders".
        for (int ii=0;ii<ls.layers.size();ii++)
        {
  	      Layer l=(Layer)ls.layers.get(ii);
   	      // Layers that are not LayerSets are skipped even if their name matches, so a plain layer
   	      // and a set may share a name.
   	      if (l instanceof LayerSet)
          if (l.name.equals(name))
  	      {
            // When merging, the children are parsed into the existing set and the later element's
            // On, ShowOne and Pos are not read.
            parse(n,(LayerSet)l,dir);
   		    isnew=false;
   		    break;
          }
        }
        // Only the first occurrence of a set name creates the LayerSet; its attributes decide its
        // initial state.
        if (isnew)
        {
          // Boolean.valueOf gives true only for "true" in any letter case; "1" or "yes" give
          // false.
          boolean on=Boolean.valueOf(attrs.getNamedItem("On").getNodeValue()).booleanValue();
          boolean one=Boolean.valueOf(attrs.getNamedItem("ShowOne").getNodeValue()).booleanValue();
          LayerSet ls2=new LayerSet(mc,name,on,one);
          Node nn=attrs.getNamedItem("Pos");
          // Without Pos the new set takes the count of layers already in ls, e.g. 3 when three
          // layers precede it, which places it after them.
          int pos=ls.layers.size();if (nn!=null) pos=Integer.parseInt(nn.getNodeValue());
          ls2.pos=pos;
          // The set is added to its parent before its children are parsed, so it stays in the tree
          // even if parsing its contents stops early.
          ls.layers.add(ls2);
          parse(n,ls2,dir);
        }
      }
      // Plugins are stored on mc rather than in ls, so nesting a Plugin inside a LayerSet has no
      // effect on where it ends up.
      if (n.getNodeName().equals("Plugin"))
      {
        parsePlugin(n.getAttributes(),dir);
      }
      // Custom layers are added to the current set just like the built-in kinds.
      if (n.getNodeName().equals("CustomLayer"))
      {
        parseCL(n.getAttributes(),ls,dir);
      }
    }
  }

  /**
   * Builds a PlacemarkLayer whose per-placemark data lives in parallel arrays indexed 0 to
   * count-1. Required layer attributes are Name, DataDir, On, MinA and MaxA; Opacity defaults to 1
   * and Pos to the current size of ls. Any exception drops the whole layer, because it is added to
   * ls only as the final step.
   */
  private void parsePL(Node node, NamedNodeMap attrs, LayerSet ls, String dir)
  {
    String name=null;
    try
    {
      // name is assigned first so the error message below can report it; if Name itself is missing
      // the message shows null.
      name=attrs.getNamedItem("Name").getNodeValue();
      String datadir=attrs.getNamedItem("DataDir").getNodeValue();
      // a leading '^' marks a path not relative to the config directory
      if (datadir.startsWith("^")) datadir=datadir.substring(1);else datadir=dir+datadir;
      // Opacity is parsed as a double with no range check.
      double op=1;
      Node n=attrs.getNamedItem("Opacity");
      if (n!=null) op=Double.parseDouble(n.getNodeValue());
      n=attrs.getNamedItem("Pos");
      int pos;
      // Example: with two layers already in ls and no Pos, pos is 2.
      if (n!=null)pos=Integer.parseInt(n.getNodeValue());else pos=ls.layers.size();
      boolean on=Boolean.valueOf(attrs.getNamedItem("On").getNodeValue()).booleanValue();
      // MinA and MaxA are parsed but not checked against each other here; they are passed straight
      // to the layer.
      double mina=Double.parseDouble(attrs.getNamedItem("MinA").getNodeValue());
      double maxa=Double.parseDouble(attrs.getNamedItem("MaxA").getNodeValue());

      PlacemarkLayer pl=new PlacemarkLayer(mc,name,on,op,datadir,mina,maxa);
      // getElementsByTagName matches Placemark elements at any depth below this node, in document
      // order, not just direct children.
      NodeList nl=((Element)node).getElementsByTagName("Placemark");
      // All eight arrays are sized from this one count so that index k refers to the same
      // placemark in each.
      pl.count=nl.getLength();
      pl.names=new String[pl.count];
      pl.icon=new String[pl.count];
      pl.descr=new String[pl.count];
      pl.url=new String[pl.count];
      pl.lat=new double[pl.count];
      pl.lon=new double[pl.count];
      pl.w=new int[pl.count];
      pl.h=new int[pl.count];
      // Each placemark needs Name, Lat, Lon, Icon, W and H; one missing or unparsable value aborts
      // the whole layer, not just that placemark.
      for (int k=0;k<pl.count;k++)
      {
        Node no=nl.item(k);
        NamedNodeMap at=no.getAttributes();
        pl.names[k]=at.getNamedItem("Name").getNodeValue();
        // Descr and Url are optional and become empty strings rather than null, so code reading
        // the arrays need not check for null.
        if (at.getNamedItem("Descr")!=null)
          pl.descr[k]=at.getNamedItem("Descr").getNodeValue();
        else
          pl.descr[k]="";
        if (at.getNamedItem("Url")!=null)
          pl.url[k]=at.getNamedItem("Url").getNodeValue();
        else
          pl.url[k]="";
        // Lat and Lon are read as plain decimal degrees via Double.parseDouble; no range is
        // enforced.
        pl.lat[k]=Double.parseDouble(at.getNamedItem("Lat").getNodeValue());
        pl.lon[k]=Double.parseDouble(at.getNamedItem("Lon").getNodeValue());
        pl.icon[k]=at.getNamedItem("Icon").getNodeValue();
        // W and H must be integers; a value like "16.5" throws NumberFormatException and drops the
        // layer.
        pl.w[k]=Integer.parseInt(at.getNamedItem("W").getNodeValue());
        pl.h[k]=Integer.parseInt(at.getNamedItem("H").getNodeValue());
      }
      // pos is set before adding so it is in place when RootLayer.Sort runs at the end of load.
      pl.pos=pos;
      ls.layers.add(pl);
    }
    catch (Exception ex)
    {
      // Only the layer name is printed; the exception and its cause are discarded.
      System.out.println("Error parsing layer '"+name+"'");
    }
  }

  /**
   * Returns the TileProvider for a class name, creating it on first request with its no-argument
   * constructor through this class's class loader and caching it in providers. If loading or
   * creating fails, it falls back to the provider named org.alnelio.core.DummyTileProvider.
   */
  TileProvider getProvider(String name)
  {
    // Cache hit: every later request for the same class name gets the same instance.
    TileProvider tp=(TileProvider)providers.get(name);
    if (tp==null)
    {
      try
      {
        // The class must be visible to the loader that loaded ConfigLoader, not to a plugin's
        // URLClassLoader, and must be assignable to TileProvider or the cast throws
        // ClassCastException.
        tp=(TileProvider)getClass().getClassLoader().loadClass(name).newInstance();
        // Only successful loads are cached, and under the requested name.
        providers.put(name,tp);
      }
      catch (Exception ex)
      {
        System.out.println("Couldn't load tile provider '"+name+"', dummy will be used");
        // The fallback is cached under the dummy's own name, not the failed one, so each later
        // layer naming the same missing class tries to load it again and prints the message again.
        return getProvider("org.alnelio.core.DummyTileProvider");
      }
    }
    return tp;
  }

  /**
   * Builds a QuadTileLayer from its attributes; the sample element above shows the expected set.
   * Required: Name, DataDir, TileSize, MinTileSize, On, MaxL, ZeroLevelDeg and the four bounds.
   * Optional: Pos, DataUrl, Opacity and Provider. Any failure prints the layer name and leaves ls
   * unchanged.
   */
  void parseQTL(NamedNodeMap attrs,LayerSet ls,String dir)
  {
    String name=null;
    try
    {
//    <QuadTileLayer Name="N" DataDir="DataDir" TileSize="1024" MinTileSize="32" ZeroLevelDeg="90" MaxL="2" North="90" South="-90" East="180" West="-180" On="True"/>
      name=attrs.getNamedItem("Name").getNodeValue();
      String datadir=attrs.getNamedItem("DataDir").getNodeValue();
      // Same '^' rule as the other layer kinds: with dir "maps/Global/imagery/", DataDir "tiles"
      // becomes "maps/Global/imagery/tiles", while "^/data/tiles" becomes "/data/tiles".
      if (datadir.startsWith("^")) datadir=datadir.substring(1);else datadir=dir+datadir;
      double op=1;
      String dataurl="";
      Node n=attrs.getNamedItem("Pos");
      int pos;
      if (n!=null)pos=Integer.parseInt(n.getNodeValue());else pos=ls.layers.size();
      // DataUrl stays an empty string when absent.
      n=attrs.getNamedItem("DataUrl");
      if (n!=null)dataurl=attrs.getNamedItem("DataUrl").getNodeValue();
      // TileSize and MinTileSize must be integer strings; "1024" works, "1024px" throws and drops
      // the layer.
      int ts=Integer.parseInt(attrs.getNamedItem("TileSize").getNodeValue());
      int mts=Integer.parseInt(attrs.getNamedItem("MinTileSize").getNodeValue());

      n=attrs.getNamedItem("Opacity");
      if (n!=null) op=Double.parseDouble(n.getNodeValue());
      boolean on=Boolean.valueOf(attrs.getNamedItem("On").getNodeValue()).booleanValue();
      int maxl=Integer.parseInt(attrs.getNamedItem("MaxL").getNodeValue());
      double zld=Double.parseDouble(attrs.getNamedItem("ZeroLevelDeg").getNodeValue());
      // The bounds map to the constructor as West to lx, South to ly, East to rx and North to ry,
      // so a whole-globe layer gives lx=-180, ly=-90, rx=180, ry=90.
      double lx=Double.parseDouble(attrs.getNamedItem("West").getNodeValue());
      double ly=Double.parseDouble(attrs.getNamedItem("South").getNodeValue());
      double rx=Double.parseDouble(attrs.getNamedItem("East").getNodeValue());
      double ry=Double.parseDouble(attrs.getNamedItem("North").getNodeValue());
      // The provider is set after construction, so the constructor must not depend on it.
      QuadTileLayer qtl=new QuadTileLayer(mc,name,on,op,datadir,dataurl,zld,maxl,lx,ly,rx,ry,ts,mts);
      // A layer with no Provider attribute gets the dummy provider, shared with every other such
      // layer through the cache.
      n=attrs.getNamedItem("Provider");
      if (n==null)
        qtl.provider=getProvider("org.alnelio.core.DummyTileProvider");
      else
        qtl.provider=getProvider(n.getNodeValue());
      qtl.pos=pos;
      // Added only after every attribute has parsed, so a partly valid element never yields a
      // layer.
      ls.layers.add(qtl);
    }
    catch (Exception ex)
    {
      System.out.println("Error parsing layer '"+name+"'");
    }
  }

  /**
   * Loads one plugin class from a library under BaseDir and registers it in mc.plugins. Required
   * attributes are BaseDir, Lib, Class and On; every other attribute is copied as a string into
   * the plugin's Params. Any failure prints the class name and registers nothing.
   */
  void parsePlugin(NamedNodeMap attrs,String dir)
  {
    String cname=null;
    try
    {
      // The plugin gets the resolved BaseDir, so relative values point inside the addon directory
      // of the config file.
      String basedir=attrs.getNamedItem("BaseDir").getNodeValue();
      if (basedir.startsWith("^")) basedir=basedir.substring(1);else basedir=dir+basedir;
      // BaseDir and Lib are joined by plain concatenation, so BaseDir needs a trailing separator:
      // with dir "maps/Global/p/", BaseDir "lib/" and Lib "x.jar" the file is
      // maps/Global/p/lib/x.jar. Each plugin gets its own class loader whose parent is the default
      // system loader.
      URLClassLoader ucl=new URLClassLoader(new URL[]{new File(basedir+attrs.getNamedItem("Lib").getNodeValue()).toURL()});
      // cname is read after the library path is built, so a failure before this line reports the
      // plugin as null.
      cname=attrs.getNamedItem("Class").getNodeValue();
      Class c=ucl.loadClass(cname);
      // The class needs a public no-argument constructor and must extend PluginBase, or the cast
      // throws and the plugin is skipped.
      PluginBase p=(PluginBase)c.newInstance();
      p.BaseDir=basedir;
      p.On=Boolean.valueOf(attrs.getNamedItem("On").getNodeValue()).booleanValue();
      // Attributes already consumed above are left out of Params; all others, including any the
      // plugin does not use, are passed through unchanged.
      for (int i=0;i<attrs.getLength();i++)
      {
        String n=attrs.item(i).getNodeName();
        if (!n.equals("On") && !n.equals("BaseDir") && !n.equals("Class") && !n.equals("Lib"))
          p.Params.put(n,attrs.item(i).getNodeValue());
      }
      // Keyed by the name the plugin reports, so a second plugin returning the same name takes the
      // place of the first in mc.plugins.
      mc.plugins.put(p.getName(),p);
    }
    catch (Exception ex)
    {
      // Only the class name is printed; the cause is discarded.
      System.out.println("Error loading plugin '"+cname+"'");
    }
  }
  
  /**
   * Like parsePlugin, but the loaded class becomes a layer in ls: it must extend CustomLayerBase,
   * needs Name and On in addition, and honours Pos. Params receives every attribute except Name,
   * On, BaseDir, Class and Lib, so Pos, if present, is also passed through there.
   */
  void parseCL(NamedNodeMap attrs,LayerSet ls,String dir)
  {
    String cname=null;
    try
    {
      String basedir=attrs.getNamedItem("BaseDir").getNodeValue();
      if (basedir.startsWith("^")) basedir=basedir.substring(1);else basedir=dir+basedir;
      // Same concatenation rule as plugins: BaseDir must end in a separator for Lib to land inside
      // it.
      URLClassLoader ucl=new URLClassLoader(new URL[]{new File(basedir+attrs.getNamedItem("Lib").getNodeValue()).toURL()});
      cname=attrs.getNamedItem("Class").getNodeValue();
      Class c=ucl.loadClass(cname);
      // The instance is created before its attributes are read, so its constructor sees no
      // BaseDir, name, On or Params yet.
      CustomLayerBase l=(CustomLayerBase)c.newInstance();
      // Default pos is the number of layers already in ls, placing the custom layer after them.
      Node n=attrs.getNamedItem("Pos");
      int pos;
      if (n!=null)pos=Integer.parseInt(n.getNodeValue());else pos=ls.layers.size();

      l.BaseDir=basedir;
      // A missing Name throws here, after the class has been loaded, and the layer is not added.
      l.name=attrs.getNamedItem("Name").getNodeValue();
      l.On=Boolean.valueOf(attrs.getNamedItem("On").getNodeValue()).booleanValue();
      for (int i=0;i<attrs.getLength();i++)
      {
        String na=attrs.item(i).getNodeName();
        // Name is excluded here but not from plugins, since for custom layers it is stored in the
        // name field instead.
        if (!na.equals("Name") && !na.equals("On") && !na.equals("BaseDir") && !na.equals("Class") && !na.equals("Lib"))
          l.Params.put(na,attrs.item(i).getNodeValue());
      }
      l.pos=pos;
      // The layer joins ls only once all fields are set.
      ls.layers.add(l);
    }
    catch (Exception ex)
    {
      // Reports the class name, not the layer name, since the class is read first.
      System.out.println("Error loading custom layer '"+cname+"'");
    }
  }

  /**
   * Builds a TiledPlacenameLayer with a text color and a font. Required: Name, Font, DataDir, On,
   * MinA and MaxA; Pos and Opacity are optional, and the color comes from parseColor, which never
   * throws. A failure prints the layer name and adds nothing.
   */
  void parseTPL(NamedNodeMap attrs,LayerSet ls,String dir)
  {
    String name=null;
    try
    {
      name=attrs.getNamedItem("Name").getNodeValue();
      // Color is resolved before anything else; a bad color does not abort the layer but turns it
      // white.
      Color c=parseColor(attrs);
      // The font name is turned into an id by mc.fm.GetFontId only at construction below.
      String fontname=attrs.getNamedItem("Font").getNodeValue();
      String datadir=attrs.getNamedItem("DataDir").getNodeValue();
      if (datadir.startsWith("^")) datadir=datadir.substring(1);else datadir=dir+datadir;
      double op=1;
      Node n=attrs.getNamedItem("Pos");
      int pos;
      if (n!=null)pos=Integer.parseInt(n.getNodeValue());else pos=ls.layers.size();
      n=attrs.getNamedItem("Opacity");
      if (n!=null) op=Double.parseDouble(n.getNodeValue());
      boolean on=Boolean.valueOf(attrs.getNamedItem("On").getNodeValue()).booleanValue();
      double mina=Double.parseDouble(attrs.getNamedItem("MinA").getNodeValue());
      double maxa=Double.parseDouble(attrs.getNamedItem("MaxA").getNodeValue());
      // The layer takes the font id rather than the name.
      TiledPlacenameLayer tpl=new TiledPlacenameLayer(mc,name,on,op,datadir,mina,maxa,mc.fm.GetFontId(fontname),c);
      tpl.pos=pos;
      ls.layers.add(tpl);
    }
    catch (Exception ex)
    {
      // The cause of the failure is not printed, only the layer name.
      System.out.println("Error parsing layer '"+name+"'");
    }
  }

  /**
   * Builds a PathListLayer with a line color, following the same attribute rules as parseTPL but
   * without a Font attribute.
   */
  void parsePLL(NamedNodeMap attrs,LayerSet ls,String dir)
  {
    String name=null;
    try
    {
      name=attrs.getNamedItem("Name").getNodeValue();
      // Color handling matches parseTPL: ColorName first, then ColorR/G/B, white otherwise.
      Color c=parseColor(attrs);
      String datadir=attrs.getNamedItem("DataDir").getNodeValue();
      if (datadir.startsWith("^")) datadir=datadir.substring(1);else datadir=dir+datadir;
      double op=1;
      Node n=attrs.getNamedItem("Pos");
      int pos;
      if (n!=null)pos=Integer.parseInt(n.getNodeValue());else pos=ls.layers.size();
      n=attrs.getNamedItem("Opacity");
      if (n!=null) op=Double.parseDouble(n.getNodeValue());
      boolean on=Boolean.valueOf(attrs.getNamedItem("On").getNodeValue()).booleanValue();
      double mina=Double.parseDouble(attrs.getNamedItem("MinA").getNodeValue());
      double maxa=Double.parseDouble(attrs.getNamedItem("MaxA").getNodeValue());
      // The color is passed to the constructor unchanged.
      PathListLayer pll=new PathListLayer(mc,name,on,op,datadir,mina,maxa,c);
      pll.pos=pos;
      ls.layers.add(pll);
    }
    catch (Exception ex)
    {
      // As elsewhere, the error text gives only the layer name; the layer is not added.
      System.out.println("Error parsing layer '"+name+"'");
    }
  }

  /**
   * Picks the color for an element. ColorName takes precedence and is looked up after
   * lower-casing; an unknown name gives white. Without ColorName, ColorR, ColorG and ColorB are
   * read as 0 to 255 integers; a missing, non-numeric or out-of-range component also gives white.
   */
  private Color parseColor(NamedNodeMap attrs)
  {
    // When ColorName is present the ColorR/G/B attributes are not read at all, even if the name is
    // unknown.
    Node n=attrs.getNamedItem("ColorName");
    if (n!=null)
    {
      // Lower-casing lets "Dark Orange" match the key "dark orange", giving 0xff8c00, i.e. red
      // 255, green 140, blue 0.
      Object o=colors.get(n.getNodeValue().toLowerCase());
      if (o!=null)
      {
        // Color(int) unpacks bits 16-23 as red, 8-15 as green and 0-7 as blue, and is fully
        // opaque.
        return new Color(((Integer)o).intValue());
      }
      else
        return Color.white;
    }
    else
    {
      // Example: ColorR="255" ColorG="128" ColorB="0" gives an orange; ColorR="300" makes the
      // Color constructor throw IllegalArgumentException, caught below.
      try
      {
        // A missing attribute throws NullPointerException from getNamedItem returning null, which
        // the catch also turns into white.
        return new Color(
        Integer.parseInt(attrs.getNamedItem("ColorR").getNodeValue()),
        Integer.parseInt(attrs.getNamedItem("ColorG").getNodeValue()),
        Integer.parseInt(attrs.getNamedItem("ColorB").getNodeValue()));
      }
      catch (Exception ex)
      {
        // White is the single fallback for every failure, so a misspelled color shows as white
        // rather than stopping the layer from loading.
        return Color.white;
      }
    }
  }
}
