/*
 * Gathers every state object the program uses as a public field, one instance of each, and
 * computes the byte size of the whole shared table. getTotalSize does not walk these fields. It
 * walks SharePublicTable.commands and asks each command's callback for its payload size. A record
 * therefore counts toward the total only through that command list.
 */
package parser;

public class memory {

	byte[] rawData;
	public OutputState outputState=new OutputState();
	public Pointer pointer=new Pointer();
	public Graph graph4=new Graph();
	public Graph graph0=new Graph();
	public Graph graph1=new Graph();
	public Graph graph2=new Graph();
	public Graph graph3=new Graph();
	public CommState reqcommState=new CommState();
	public CommState dontuse=new CommState();
	public CommsStatus comsStatus=new CommsStatus();
	public CommsChoice comsChoice=new CommsChoice();
	public EdgeState edge=new EdgeState();
	public Split split=new Split();
	public ChoiceNames choiceNames=new ChoiceNames();
	public DriverConfig driverConfig=new DriverConfig();
	public StoreState storeState=new StoreState();
	
	public LogState logState=new LogState();
	public MonitorQueue monitorQueue=new MonitorQueue();
	public CopyRight copyright=new CopyRight();
	public SenceState senseState=new SenceState();
	
	public SenseStatus senseStatus=new SenseStatus();
	public CalibrationState calibState=new CalibrationState();
	public CalibrationData calibRefTL=new CalibrationData();
	public CalibrationData calibRefTR=new CalibrationData();
	public CalibrationData calibRefBL=new CalibrationData();
	public SetValue calibrateStart=new SetValue();
	public SetValue calibrateStartPlus=new SetValue();
	public SetValue calibrateStop=new SetValue();
	public SetValue calibrateComplete=new SetValue();
	
	public SetValue doStop=new SetValue();
	public SetValue doRecord=new SetValue();
	public SetValue doPlay=new SetValue();
	public SetValue doSave=new SetValue();
	public SetValue doLoad=new SetValue();
	public SetValue doDriverStart=new SetValue();
	public SetValue doDriverStop=new SetValue();
	public SetValue doDriverReset=new SetValue();
	public DriverState driverState=new DriverState();
	public SetValue heartBeat=new SetValue();
	public SetValue end=new SetValue();
	public DampSettings damp=new DampSettings();
	public ClientHereMessage clientHere=new ClientHereMessage();
	public JitterData jitterdata=new JitterData();
	/**
	 * Every command adds a fixed 76-byte header plus its callback's payload. For example, two
	 * commands whose payloads are 24 and 5 bytes give 76 + 24 + 76 + 5 = 181. An empty command
	 * list gives 0.
	 */
	public int getTotalSize(){
		int size=0;
		for(int i = 0; i < SharePublicTable.commands.size(); i++){
			size+=iStructsizes.HEADERSIZE;	//header of each command
			size+=SharePublicTable.commands.get(i).callback.getSize();
			
		}
		return size;
	}
}
