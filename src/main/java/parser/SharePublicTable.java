/*
 * Builds the fixed table of shared-memory entries and routes incoming data to them. Each entry
 * pairs a type (event, object, queue or end), a section and a name with a handler object held in
 * the holder m. The table is filled once, when the class is first initialised. gotData finds the
 * entry whose offset equals the incoming block's offset and gives its handler the bytes: setData
 * first, then readData.
 */
package parser;

import general.ArList;

public class SharePublicTable
{

    private static final String EVENT="EVENT";
    private static final String OBJECT="OBJECT";
    private static final String QUEUE="QUEUE";
    private static final String END ="END";

    /**
     * This field must stay above the static block. Static initialisers run in text order, so
     * moving it below would pass null handlers into every entry.
     */
    public static memory m = new memory(); // puts all the memory classes in their own class

    /**
     * Entries keep insertion order. Parser.getEntry and gotData both scan this list from the
     * start, so when entries are duplicated the first one wins.
     */
    public static ArList<Command> commands = new ArList<Command>();
    public static String versionnumber = "9.4.1";

    static
    {

        commands.add(new Command(EVENT,"Driver","DoStop", 0, 0, true, m.doDriverStop));
        commands.add(new Command(EVENT,"Driver","DoReset", 0, 0, true, m.doDriverReset));
        commands.add(new Command(EVENT,"Driver","DoHeartBeat", 0, 0, false, m.heartBeat));
        commands.add(new Command(OBJECT,"Driver","Config", 0, 1, false, m.driverConfig));
        commands.add(new Command(OBJECT,"Driver","State", 5, 0, false, m.driverState));

        commands.add(new Command(EVENT,"Store","DoSave", 0, 0, true, m.doSave));
        commands.add(new Command(EVENT,"Store","DoLoad", 0, 0, true, m.doLoad));
        commands.add(new Command(OBJECT,"Store","State", 0, 1, false, m.storeState));

        commands.add(new Command(EVENT,"Log","DoStop", 0, 0, true, m.doStop));
        commands.add(new Command(EVENT,"Log","DoRecord", 0, 0, true, m.doRecord));
        commands.add(new Command(EVENT,"Log","DoPlay", 0, 0, true, m.doPlay));
        commands.add(new Command(OBJECT,"Log","State", 0, 1, false, m.logState));

        commands.add(new Command(OBJECT,"Comms","Choice", 0, 1, false, m.comsChoice));
        commands.add(new Command(OBJECT,"Comms","ReqState", 0, 1, true, m.reqcommState));
        commands.add(new Command(OBJECT,"Comms","ActState", 0, 1, false, m.dontuse));
        commands.add(new Command(OBJECT,"Comms","ActStatus", 0, 1, false, m.comsStatus));

        commands.add(new Command(OBJECT,"Graph","State0", 0, 1, false, m.graph0));
        commands.add(new Command(OBJECT,"Graph","State1", 0, 1, false, m.graph1));
        commands.add(new Command(OBJECT,"Graph","State2", 0, 1, false, m.graph2));
        commands.add(new Command(OBJECT,"Graph","State3", 0, 1, false, m.graph3));
        commands.add(new Command(OBJECT,"Graph","State4", 0, 1, false, m.graph4));

        commands.add(new Command(OBJECT,"Split","State", 0, 1, false, m.split));

        commands.add(new Command(OBJECT,"Sense","State", 0, 1, true, m.senseState));
        commands.add(new Command(OBJECT,"Sense","Status", 0, 1, false, m.senseStatus));

        commands.add(new Command(EVENT,"Calib","DoStart", 0, 0, true, m.calibrateStart));
        commands.add(new Command(EVENT,"Calib","DoStartPlus", 0, 0, true, m.calibrateStartPlus));
        commands.add(new Command(EVENT,"Calib","DoStop", 0, 0, true, m.calibrateStop));
        commands.add(new Command(EVENT,"Calib","DoComplete", 0, 0, false, m.calibrateComplete));
        commands.add(new Command(OBJECT,"Calib","State", 0, 1, false, m.calibState));
        commands.add(new Command(OBJECT,"Calib","Ref_TL", 0, 1, false, m.calibRefTL));
        commands.add(new Command(OBJECT,"Calib","Ref_TR", 0, 1, false, m.calibRefTR));
        commands.add(new Command(OBJECT,"Calib","Ref_BL", 0, 1, false, m.calibRefBL));

        commands.add(new Command(OBJECT,"Edge","State", 0, 1, true, m.edge));

        commands.add(new Command(OBJECT,"Jitter","Data", 0, 1, true, m.jitterdata));
        commands.add(new Command(OBJECT,"Output","State", 0, 1, true, m.outputState));
        commands.add(new Command(OBJECT,"Output","Choice", 0, 1, true, m.choiceNames));
        commands.add(new Command(OBJECT,"Output","Pointer", 0, 1, true, m.pointer));
        commands.add(new Command(OBJECT,"Mouse","Damp", 0, 1, true, m.damp));

        commands.add(new Command(QUEUE,"Monitor","Queue", 0, 1, false, m.monitorQueue));

        commands.add(new Command(OBJECT,"Copyright","State", 0, 1, false, m.copyright));
        commands.add(new Command(OBJECT,"Client","client", 0, 1, false, m.clientHere));

        // The END entry closes the table; Header.getData returns false for any type that starts
        // with END.
        commands.add(new Command(END,"","", 0, 0, false, m.end));
    }

    /**
     * Searches the list for a matching offset. Only the first matching entry is called before the
     * method returns; if no entry matches, the data is dropped without notice.
     */
    public static void gotData(byte[] processBuffer,int readpos,int offset)
    {
        for(int i=0;i<commands.size();i++)
        {
            Command com = commands.get(i);
            if(com.offset == offset)
            {
                // setData must come before readData so that the handler reads from the new buffer,
                // starting at readpos.
                com.callback.setData(processBuffer,readpos);
                com.callback.readData();
                return;
            }
        }
    }
}
