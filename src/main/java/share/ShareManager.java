/*
 * Keeps one sensor's name, number and derived file paths together with a table of shared Command
 * items, and moves the settings held in SharePublicTable.m to and from a key=value text file. Read
 * finds the file first on the classpath and then on disk. It matches each line by the start of its
 * key and passes the value to a typed parser that sets the matching settable. Afterwards it calls
 * save() on every settings group. Write emits the same keys with CRLF endings through small
 * per-type writers, so a written file can be read back by Read.
 */
package share;

import app.Defines;

import general.ArList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

import jni.ISharedMemory;

import parser.Command;
import parser.SharePublicTable;
import parser.settables.SettableBoolean;
import parser.settables.SettableFloat;
import parser.settables.SettableInt;

/**
 * Ties the sensor identity to a fixed share table whose size and count are taken once, at
 * construction.
 */
public class ShareManager extends cpp implements Defines {
  String itsSensorName;
  int itsSensorNumber;

  String itsBaseName;
  String itsBaseNameDef; 
  String itsBaseNameIni; 
  String itsBaseNameInx; 
  String itsBaseNameLog;
  String itsBaseNameCommonIco;
  /**
   * Stored from the constructor argument; the shown code never reads it.
   */
  boolean itsMaster;

  /**
   * Created when the object is built, with the flag true, and left public for other code to use.
   */
  public ISharedMemory smManager = new ISharedMemory(true); // shared communication structure
  private ArList<Command> itsList;
  /**
   * Snapshot of the table size at construction: GetShareVar and Default stop at this count, while
   * GetShareVarCount asks the list for its live size.
   */
  private int itsListCount;
  /**
   * Byte size of the shared block: the item sizes plus the 8-byte header, or 0 for an empty table.
   */
  int itsTotalSize;

  /**
   * The list is kept by reference, not copied, but the count and total size are worked out only
   * once here, so items added later are not counted.
   */
  ShareManager(String theSensorName, int theSensorNumber, ArList<Command> theShareTable, boolean theMaster) {
    itsSensorName = theSensorName;
    itsSensorNumber = theSensorNumber;
    itsMaster = theMaster;
    itsList = theShareTable;
    itsListCount = theShareTable.size();
    // Every path name is built from the same name_number stem; for example, sensor "Pad" with
    // number 1 gives "Pad_1", "/def/Pad_1.DEF", "./Pad_1.INI", "./Pad_1.INX" and "./Pad_1.LOG".
    // The icon name uses only the sensor name.
    itsBaseName      = theSensorName + "_" + theSensorNumber;
    itsBaseNameCommonIco=theSensorName+".ico";
    itsBaseNameDef   = "/def/"+theSensorName + "_" + theSensorNumber + ".DEF";
    itsBaseNameIni   = "./"+theSensorName + "_" + theSensorNumber + ".INI";
    itsBaseNameInx   = "./"+theSensorName + "_" + theSensorNumber + ".INX";
    itsBaseNameLog   = "./"+theSensorName + "_" + theSensorNumber + ".LOG";
    itsMaster=theMaster;
    itsTotalSize = 0;

    // An empty table keeps the total at 0 instead of 8; for example, items of size 4, 4 and 2 give
    // 8 + 10 = 18.
    if (theShareTable.size() > 0) {
      itsTotalSize=8; // fixed header before the shared items
      for (int anIndex = 0; anIndex < theShareTable.size(); anIndex++) {
        Command anItem = theShareTable.get(anIndex);
        itsTotalSize += anItem.size;
      }
    }
  }

 public String GetSensorName() {
    return itsSensorName;
  }
  public int GetSensorNumber() {return itsSensorNumber;}
  String GetBaseName() {
    return itsBaseName;
  }
  public String GetBaseNameCommonIco() {
    return itsBaseNameCommonIco;
  }
  public String GetBaseNameDef() {
    return itsBaseNameDef;
  }
  public String  GetBaseNameIni() {
    return itsBaseNameIni;
  }
  public String GetBaseNameInx() {
    return itsBaseNameInx;
  }
  public String GetBaseNameLog() {
    return itsBaseNameLog;
  }
  int GetShareVarCount() {
   return itsList.size();
  }
  /**
   * Out-of-range indexes give null rather than throwing; the bound is the count captured at
   * construction.
   */
  Command GetShareVar(int theIndex) {
  if(theIndex>=0&&theIndex<itsListCount) return itsList.get(theIndex);
  else return null;
  }
  /**
   * Linear scan that returns the first item whose section and name both give 0 from strcmp, or
   * null if none does.
   */
  public Command GetShareVar(String theSection, String theName) {
    if (itsListCount > 0) {
      for (int anIndex = 0; anIndex < itsListCount; anIndex++) {
        Command anItem = itsList.get(anIndex);
        if (strcmp(anItem.GetSection(), theSection) == 0
            && strcmp(anItem.GetName() , theName)== 0)
          return anItem;
      }
    }
    return null;
  }

int GetTotalSize() {return itsTotalSize;}

  /**
   * Resets each of the first itsListCount items through its own Default method.
   */
  public void Default() {
    for (int anIndex = 0; anIndex < itsListCount; anIndex++) {
         itsList.get(anIndex).Default();
     }
  }

/**
 * aReturn is never changed, so Read returns false whether or not a file was found and parsed.
 */
public boolean Read(String theFileName) {
boolean aReturn = false;
BufferedReader br=null; // stream to read init file
try {
     // Trying the classpath first means a resource bundled under the same name takes precedence
     // over a file on disk.
     InputStream is=this.getClass().getResourceAsStream(theFileName);
     if(is==null)
     {
      // If no resource or file exists, br stays null and no line is parsed, but the save() calls
      // below still run.
      File file = new File(theFileName);
		  if (file.exists()) {
			  FileReader f = new FileReader(file);
			  br = new BufferedReader(f);
		  }
     }
     else
    	 br = new BufferedReader(new InputStreamReader(is));
		 
    if(br!=null)
     {
    	String line="";
		  // A line is matched only by its start. Lines with no known key, such as the "#" header
		  // that Write emits, leave taken false and are ignored. For a key that appears twice, the
		  // later line wins.
		  // A malformed value skips only its own line.
		  while ((line = br.readLine()) != null) try { // read until EOF
          // Each key is tested against every line. A line matching a key hands its whole text to
          // the helper, which cuts off the key by its length.
          boolean taken=false;
          // List keys carry the index in the line itself, such as "Comms_Choice_Baud2=9600".
          if(line.startsWith("Comms_Choice_Baud")) {
              taken=getIntList(line,"Comms_Choice_Baud",SharePublicTable.m.comsChoice.Baud);
          }
          if(line.startsWith("Comms_Choice_Sample")) {
              taken=getIntList(line,"Comms_Choice_Sample",SharePublicTable.m.comsChoice.Sample);
          }
          if(line.startsWith("Comms_ReqState_Open")) taken=getBool(line,"Comms_ReqState_Open",SharePublicTable.m.reqcommState.Open);
          if(line.startsWith("Comms_ReqState_PortIndex")) taken=getInt(line,"Comms_ReqState_PortIndex",SharePublicTable.m.reqcommState.PortIndex);
          if(line.startsWith("Comms_ReqState_BaudIndex")) taken=getInt(line,"Comms_ReqState_BaudIndex",SharePublicTable.m.reqcommState.BaudIndex);
          if(line.startsWith("Comms_ReqState_SampleIndex")) taken=getInt(line,"Comms_ReqState_SampleIndex",SharePublicTable.m.reqcommState.SampleIndex);
          if(line.startsWith("Comms_ReqState_MuxSize")) taken=getInt(line,"Comms_ReqState_MuxSize",SharePublicTable.m.reqcommState.MuxSize);
          // "Delay" is tested on the raw line start, so "Jitter_Delay" lines do not reach it.
          if(line.startsWith("Delay")) taken=getInt(line,"Delay",SharePublicTable.m.driverConfig.delay);
          if(line.startsWith("Split_State_Split0")) taken=getInt(line,"Split_State_Split0",SharePublicTable.m.split.Split0);
          if(line.startsWith("Split_State_Split1")) taken=getInt(line,"Split_State_Split1",SharePublicTable.m.split.Split1);
          if(line.startsWith("Split_State_Flip0")) taken=getInt(line,"Split_State_Flip0",SharePublicTable.m.split.Flip0);
          if(line.startsWith("Split_State_Flip1")) taken=getInt(line,"Split_State_Flip1",SharePublicTable.m.split.Flip1);
          if(line.startsWith("Split_State_Flip2")) taken=getInt(line,"Split_State_Flip2",SharePublicTable.m.split.Flip2);
          if(line.startsWith("Sense_State_CoarseRange")) taken=getInt(line,"Sense_State_CoarseRange",SharePublicTable.m.senseState.coarseValue);
          if(line.startsWith("Sense_State_TouchThreshold")) taken=getInt(line,"Sense_State_TouchThreshold",SharePublicTable.m.senseState.TouchThreshold);
          if(line.startsWith("Sense_State_PressThreshold")) taken=getInt(line,"Sense_State_PressThreshold",SharePublicTable.m.senseState.pressThreshold);
          if(line.startsWith("Sense_State_Advanced")) taken=getBool(line,"Sense_State_Advanced",SharePublicTable.m.senseState.Advanced);
          if(line.startsWith("Calib_Ref_TL_SA")) taken=getFloat(line,"Calib_Ref_TL_SA",SharePublicTable.m.calibRefTL.SA);
          if(line.startsWith("Calib_Ref_TL_SB")) taken=getFloat(line,"Calib_Ref_TL_SB",SharePublicTable.m.calibRefTL.SB);
          if(line.startsWith("Calib_Ref_TL_SX")) taken=getFloat(line,"Calib_Ref_TL_SX",SharePublicTable.m.calibRefTL.SX);
          if(line.startsWith("Calib_Ref_TL_SY")) taken=getFloat(line,"Calib_Ref_TL_SY",SharePublicTable.m.calibRefTL.SY);
          if(line.startsWith("Calib_Ref_TR_SA")) taken=getFloat(line,"Calib_Ref_TR_SA",SharePublicTable.m.calibRefTR.SA);
          if(line.startsWith("Calib_Ref_TR_SB")) taken=getFloat(line,"Calib_Ref_TR_SB",SharePublicTable.m.calibRefTR.SB);
          if(line.startsWith("Calib_Ref_TR_SX")) taken=getFloat(line,"Calib_Ref_TR_SX",SharePublicTable.m.calibRefTR.SX);
          if(line.startsWith("Calib_Ref_TR_SY")) taken=getFloat(line,"Calib_Ref_TR_SY",SharePublicTable.m.calibRefTR.SY);
          if(line.startsWith("Calib_Ref_BL_SA")) taken=getFloat(line,"Calib_Ref_BL_SA",SharePublicTable.m.calibRefBL.SA);
          if(line.startsWith("Calib_Ref_BL_SB")) taken=getFloat(line,"Calib_Ref_BL_SB",SharePublicTable.m.calibRefBL.SB);
          if(line.startsWith("Calib_Ref_BL_SX")) taken=getFloat(line,"Calib_Ref_BL_SX",SharePublicTable.m.calibRefBL.SX);
          if(line.startsWith("Calib_Ref_BL_SY")) taken=getFloat(line,"Calib_Ref_BL_SY",SharePublicTable.m.calibRefBL.SY);
          if(line.startsWith("Output_Tune_SnapRange")) taken=getFloat(line,"Output_Tune_SnapRange",SharePublicTable.m.damp.snapRange);
          if(line.startsWith("Output_Tune_DampRange")) taken=getFloat(line,"Output_Tune_DampRange",SharePublicTable.m.damp.dampRange);
          if(line.startsWith("Output_Tune_DampPeriod")) taken=getFloat(line,"Output_Tune_DampPeriod",SharePublicTable.m.damp.dampPeriod);
          if(line.startsWith("Output_Tune_RightClickRange")) taken=getFloat(line,"Output_Tune_RightClickRange",SharePublicTable.m.damp.rcRange);
          if(line.startsWith("Output_Tune_RightClickPeriod")) taken=getFloat(line,"Output_Tune_RightClickPeriod",SharePublicTable.m.damp.rcPeriod);
          if(line.startsWith("Edge_State_Top")) taken=getInt(line,"Edge_State_Top",SharePublicTable.m.edge.Top);
          if(line.startsWith("Edge_State_Left")) taken=getInt(line,"Edge_State_Left",SharePublicTable.m.edge.Left);
          if(line.startsWith("Edge_State_Right")) taken=getInt(line,"Edge_State_Right",SharePublicTable.m.edge.Right);
          if(line.startsWith("Edge_State_Bottom")) taken=getInt(line,"Edge_State_Bottom",SharePublicTable.m.edge.Bottom);
          if(line.startsWith("Jitter_Boundary")) taken=getInt(line,"Jitter_Boundary",SharePublicTable.m.jitterdata.JitterBoundary);
          if(line.startsWith("Jitter_Delay")) taken=getInt(line,"Jitter_Delay",SharePublicTable.m.jitterdata.JitterDelay);
          if(line.startsWith("Output_State_Win7")) taken=getInt(line,"Output_State_Win7",SharePublicTable.m.outputState.Win7);
          if(line.startsWith("Output_State_Mode")) taken=getInt(line,"Output_State_Mode",SharePublicTable.m.outputState.Mode);
          if(line.startsWith("Output_State_Selection")) taken=getInt(line,"Output_State_Selection",SharePublicTable.m.outputState.Selection);
          if(line.startsWith("Output_State_Enable")) taken=getBool(line,"Output_State_Enable",SharePublicTable.m.outputState.Enable);
          if(line.startsWith("Output_Fake")) taken=getBool(line,"Output_Fake",SharePublicTable.m.outputState.UseFakeMouse);
          
          // Only indexes 0 to 7 are read here, whatever the length of Enable.
          if(line.startsWith("Output_Pointer_Enable0")) taken=getBool(line,"Output_Pointer_Enable0",SharePublicTable.m.pointer.Enable[0]);
          if(line.startsWith("Output_Pointer_Enable1")) taken=getBool(line,"Output_Pointer_Enable1",SharePublicTable.m.pointer.Enable[1]);
          if(line.startsWith("Output_Pointer_Enable2")) taken=getBool(line,"Output_Pointer_Enable2",SharePublicTable.m.pointer.Enable[2]);
          if(line.startsWith("Output_Pointer_Enable3")) taken=getBool(line,"Output_Pointer_Enable3",SharePublicTable.m.pointer.Enable[3]);
          if(line.startsWith("Output_Pointer_Enable4")) taken=getBool(line,"Output_Pointer_Enable4",SharePublicTable.m.pointer.Enable[4]);
          if(line.startsWith("Output_Pointer_Enable5")) taken=getBool(line,"Output_Pointer_Enable5",SharePublicTable.m.pointer.Enable[5]);
          if(line.startsWith("Output_Pointer_Enable6")) taken=getBool(line,"Output_Pointer_Enable6",SharePublicTable.m.pointer.Enable[6]);
          if(line.startsWith("Output_Pointer_Enable7")) taken=getBool(line,"Output_Pointer_Enable7",SharePublicTable.m.pointer.Enable[7]);
          if(line.startsWith("CalibrationStatus")) taken=getInt(line,"CalibrationStatus",SharePublicTable.m.calibState.CalibrationStatus);
          if(line.startsWith("exclude_edge_left")) taken=getFloat(line,"exclude_edge_left",SharePublicTable.m.calibState.left);
          if(line.startsWith("exclude_edge_top")) taken=getFloat(line,"exclude_edge_top",SharePublicTable.m.calibState.top);
          if(line.startsWith("exclude_edge_right")) taken=getFloat(line,"exclude_edge_right",SharePublicTable.m.calibState.right);
          if(line.startsWith("exclude_edge_bottom")) taken=getFloat(line,"exclude_edge_bottom",SharePublicTable.m.calibState.bottom);
          if(line.startsWith("EnableGraphValues")) taken=getInt(line,"EnableGraphValues",SharePublicTable.m.graph4.EnableGraphValues);
          if(line.startsWith("start_at_boot")) taken=getBool(line,"start_at_boot",SharePublicTable.m.driverConfig.bootStart);
        } catch (NumberFormatException | IndexOutOfBoundsException e) { e.printStackTrace(); }
      }
      // Reached after the loop, or with no file at all. Every group gets save() called, whether or
      // not any of its keys was present.
      SharePublicTable.m.comsChoice.save();
      SharePublicTable.m.reqcommState.save();
      SharePublicTable.m.split.save();
      SharePublicTable.m.senseState.save();
      SharePublicTable.m.calibRefTL.save();
      SharePublicTable.m.calibRefTR.save();
      SharePublicTable.m.calibRefBL.save();
      SharePublicTable.m.edge.save();
      SharePublicTable.m.jitterdata.save();
      SharePublicTable.m.outputState.save();
      SharePublicTable.m.pointer.save();
      SharePublicTable.m.calibState.save();
      SharePublicTable.m.damp.save();
      SharePublicTable.m.driverConfig.save();
      SharePublicTable.m.graph4.save();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (NumberFormatException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Runs on every path, so the reader from either source is closed once parsing stops.
      try { if (br != null) br.close(); } catch (IOException e) { e.printStackTrace(); }
    }

    return aReturn;
  }

  /**
   * Skips the key and one separator character; for example, "Output_Tune_DampRange=2.5" leaves
   * "2.5". An empty value or the word "false" sets 0.
   */
  private boolean getFloat(String line, String string, SettableFloat item) {
    // A line that is only the key, with no separator, throws IndexOutOfBoundsException here, and
    // Read's per-line catch skips it.
    String part1 = line.substring(string.length()+1);
    
    if(part1!=null&&part1.length()!=0) {
      float value;
      if(part1.equalsIgnoreCase("false")) {
        value=0;
        item.setValue(value);
      }
      else {
        // Surrounding spaces or other text make parseFloat throw NumberFormatException, so the
        // setting keeps its earlier value.
        value=Float.parseFloat(part1);
        item.setValue(value);
      }
    }
    else item.setValue(0f);
    return true;
  }

  /**
   * Same layout as getFloat; for example, "Delay=5" sets 5, while "Delay=" and "Delay=false" both
   * set 0.
   */
  private boolean getInt(String line, String string, SettableInt item) {
    String part1 = line.substring(string.length()+1);
    
    if(part1!=null&&part1.length()!=0) {
      int value;
      if(part1.equalsIgnoreCase("false")) {
        value=0;
        item.setValue(value);
      }
      else {
        // readLine has already removed the line terminator, so "5" parses cleanly; a trailing
        // space would throw instead.
        value=Integer.parseInt(part1);
        item.setValue(value);
      }
    }
    else item.setValue(0);
    return true;
  }
  // only the four characters after "=" are compared with "true"
  private boolean getBool(String line, String string, SettableBoolean item) {
    // A value shorter than four characters, such as "no", throws IndexOutOfBoundsException and the
    // line is skipped. "false" is cut to "fals" and gives false, and "TRUEX" gives true.
    String part1 = line.substring(string.length()+1, string.length()+5);

    if(part1!=null&&part1.length()!=0) {
      if(part1.equalsIgnoreCase("TRUE")) {
        item.setValue(true);
      }
      else {
        item.setValue(false);
      }
    }
    else {
      item.setValue(false);
    }

    return true;
  }

  // parses "<name><index>=<value>" into data[index]
  private boolean getIntList(String line, String string, int[] data) {
    // Keeps the index digits after the key and splits on '=' and line breaks; for example,
    // "Comms_Choice_Baud2=9600" yields the tokens "2" and "9600", so data[2] becomes 9600.
    StringTokenizer st = new StringTokenizer(line.substring(string.length()),"=\r\n");
    String part1;
    int id;
    int data1;

    // A line with nothing after the key, or only "=", gives no tokens and leaves the array
    // unchanged.
    if(st!=null && st.hasMoreTokens()) {
      part1=st.nextToken();
      id=Integer.parseInt(part1);
      if(st.hasMoreTokens()) {
        part1=st.nextToken();
        data1=Integer.parseInt(part1);
        // An index outside the array throws ArrayIndexOutOfBoundsException, a subclass of
        // IndexOutOfBoundsException, so Read's per-line catch skips the line.
        data[id]=data1;
      }
      else {
        // "Comms_Choice_Baud3" with no '=' value sets data[3] to 0.
        data[id]=0;
      }
    }
    return true;
  }

  /**
   * Same index and value split as getIntList, but it stores the token text, or an empty string
   * when no value follows.
   */
  private boolean getStringList(String line, String string, String[] data) {
    StringTokenizer st = new StringTokenizer(line.substring(string.length()),"=\r\n");
    String part1;
    String data1;
    int id;

    if(st!=null && st.hasMoreTokens()) {
      part1=st.nextToken();
      id=Integer.parseInt(part1);
      if(st.hasMoreTokens()) {
        part1=st.nextToken();
        data1=part1;
        data[id]=data1;
      }
      else {
        data[id]="";
      }
    }
    return true;
  }

  /**
   * Writes one line per setting in a fixed order. Since Read matches by key rather than by
   * position, the order only affects how the file looks.
   */
  public boolean Write(String theFileName) {
    try {
		// FileWriter creates the file or truncates an existing one, so every earlier line is
		// replaced.
		FileWriter f = new FileWriter(new File(theFileName));
        BufferedWriter br = new BufferedWriter(f);

        // No key in Read starts with "#", so this line with the current millisecond time is
        // ignored when the file is read back.
        br.write("# Driver Generated "+System.currentTimeMillis()+"\r\n");
//parameters for COM port stuff
        writeIntList(br,"Comms_Choice_Baud",SharePublicTable.m.comsChoice.Baud);
        writeIntList(br,"Comms_Choice_Sample",SharePublicTable.m.comsChoice.Sample);
        writeBool(br,"Comms_ReqState_Open",SharePublicTable.m.reqcommState.Open);
        writeInt(br,"Comms_ReqState_PortIndex",SharePublicTable.m.reqcommState.PortIndex);
        writeInt(br,"Comms_ReqState_BaudIndex",SharePublicTable.m.reqcommState.BaudIndex);
        writeInt(br,"Comms_ReqState_SampleIndex",SharePublicTable.m.reqcommState.SampleIndex);
        writeInt(br,"Comms_ReqState_MuxSize",SharePublicTable.m.reqcommState.MuxSize);
        
        
        //damping config
        writeFloat(br,"Output_Tune_SnapRange",SharePublicTable.m.damp.snapRange);
        writeFloat(br,"Output_Tune_DampRange",SharePublicTable.m.damp.dampRange);
        writeFloat(br,"Output_Tune_DampPeriod",SharePublicTable.m.damp.dampPeriod);
        writeFloat(br,"Output_Tune_RightClickRange",SharePublicTable.m.damp.rcRange);
        writeFloat(br,"Output_Tune_RightClickPeriod",SharePublicTable.m.damp.rcPeriod);
        writeInt(br,"Delay",SharePublicTable.m.driverConfig.delay);
        //device config
        writeInt(br,"Split_State_Split0",SharePublicTable.m.split.Split0);
        writeInt(br,"Split_State_Split1",SharePublicTable.m.split.Split1);
        writeInt(br,"Split_State_Flip0",SharePublicTable.m.split.Flip0);
        writeInt(br,"Split_State_Flip1",SharePublicTable.m.split.Flip1);
        writeInt(br,"Split_State_Flip2",SharePublicTable.m.split.Flip2);
        writeInt(br,"Sense_State_CoarseRange",SharePublicTable.m.senseState.coarseValue);
        writeInt(br,"Sense_State_TouchThreshold",SharePublicTable.m.senseState.TouchThreshold);
        writeInt(br,"Sense_State_PressThreshold",SharePublicTable.m.senseState.pressThreshold);
        writeBool(br,"Sense_State_Advanced",SharePublicTable.m.senseState.Advanced);
        
        writeFloat(br,"Calib_Ref_TL_SA",SharePublicTable.m.calibRefTL.SA);
        writeFloat(br,"Calib_Ref_TL_SB",SharePublicTable.m.calibRefTL.SB);
        writeFloat(br,"Calib_Ref_TL_SX",SharePublicTable.m.calibRefTL.SX);
        writeFloat(br,"Calib_Ref_TL_SY",SharePublicTable.m.calibRefTL.SY);
        writeFloat(br,"Calib_Ref_TR_SA",SharePublicTable.m.calibRefTR.SA);
        writeFloat(br,"Calib_Ref_TR_SB",SharePublicTable.m.calibRefTR.SB);
        writeFloat(br,"Calib_Ref_TR_SX",SharePublicTable.m.calibRefTR.SX);
        writeFloat(br,"Calib_Ref_TR_SY",SharePublicTable.m.calibRefTR.SY);
        writeFloat(br,"Calib_Ref_BL_SA",SharePublicTable.m.calibRefBL.SA);
        writeFloat(br,"Calib_Ref_BL_SB",SharePublicTable.m.calibRefBL.SB);
        writeFloat(br,"Calib_Ref_BL_SX",SharePublicTable.m.calibRefBL.SX);
        writeFloat(br,"Calib_Ref_BL_SY",SharePublicTable.m.calibRefBL.SY);
        writeInt(br,"Edge_State_Top",SharePublicTable.m.edge.Top);
        writeInt(br,"Edge_State_Left",SharePublicTable.m.edge.Left);
        writeInt(br,"Edge_State_Right",SharePublicTable.m.edge.Right);
        writeInt(br,"Edge_State_Bottom",SharePublicTable.m.edge.Bottom);
        //jitter config
        writeInt(br,"Jitter_Boundary",SharePublicTable.m.jitterdata.JitterBoundary);
        writeInt(br,"Jitter_Delay",SharePublicTable.m.jitterdata.JitterDelay);
        //output state
        writeInt(br,"Output_State_Win7",SharePublicTable.m.outputState.Win7);
        writeInt(br,"Output_State_Mode",SharePublicTable.m.outputState.Mode);
        writeInt(br,"Output_State_Selection",SharePublicTable.m.outputState.Selection);
        writeBool(br,"Output_State_Enable",SharePublicTable.m.outputState.Enable);
        writeBool(br,"Output_Fake",SharePublicTable.m.outputState.UseFakeMouse);

        //calibration state
        writeInt(br,"CalibrationStatus",SharePublicTable.m.calibState.CalibrationStatus);
        writeFloat(br,"exclude_edge_left",SharePublicTable.m.calibState.left);
        writeFloat(br,"exclude_edge_top",SharePublicTable.m.calibState.top);
        writeFloat(br,"exclude_edge_right",SharePublicTable.m.calibState.right);
        writeFloat(br,"exclude_edge_bottom",SharePublicTable.m.calibState.bottom);
        //printGraph
        writeInt(br,"EnableGraphValues",SharePublicTable.m.graph4.EnableGraphValues);
        
        writeBool(br,"start_at_boot",SharePublicTable.m.driverConfig.bootStart);
        
        // The pointer flags come last and follow the array length. Read parses indexes 0 to 7
        // only.
        for(int i=0;i<SharePublicTable.m.pointer.Enable.length;i++) {
          writeBool(br,"Output_Pointer_Enable"+i,SharePublicTable.m.pointer.Enable[i]);
        }

  // Closing the buffered writer flushes the buffered lines into the file.
  br.close();
  f.close();
} catch (IOException e) {
  e.printStackTrace();
}

    // The value is fixed at false, so callers cannot tell from it whether the file was written.
    boolean aReturn = false;
    return aReturn;
  }

  /**
   * Each writer catches its own IOException, so one failed line is reported and the following
   * lines are still attempted.
   */
  private void writeFloat(BufferedWriter br, String name, SettableFloat val) {
   try {
      br.write(name+"="+val.getValue()+"\r\n");
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  /**
   * Writes the value in plain decimal form, which Integer.parseInt in getInt accepts.
   */
  private void writeInt(BufferedWriter br, String name, SettableInt val) {
   try {
      br.write(name+"="+val.getValue()+"\r\n");
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
  /**
   * Always writes lowercase "true" or "false". getBool compares case-insensitively and reads four
   * characters, so both round-trip.
   */
  private void writeBool(BufferedWriter br, String name, SettableBoolean bool) {
    String sval=bool.getValue()?"true":"false";
    try {
      br.write(name+"="+sval+"\r\n");
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * An empty array writes no lines, and that key then leaves its array unchanged on the next Read.
   */
  private void writeIntList(BufferedWriter br, String name, int[] list) {
    for(int l=0;l<list.length;l++) {
      try {
        br.write(name+l+"="+list[l]+"\r\n");
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
  
}
