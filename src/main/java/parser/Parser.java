/*
 * Looks up an entry in the shared command table by type, section and name.
 */
package parser;

import general.iGlobalData;

public class Parser implements iGlobalData
{
    /**
     * Scans the table in order and returns the first entry whose three fields all match, ignoring
     * case. Returns null when nothing matches.
     */
    Command getEntry(String type,String section,String name)
    {
        for(int i=0;i<SharePublicTable.commands.size();i++)
        {
            Command c = SharePublicTable.commands.get(i);
            if(c.type.equalsIgnoreCase(type))
            {
                if(c.section.equalsIgnoreCase(section))
                {
                    if(c.name.equalsIgnoreCase(name))
                    {
                        return c;
                    }
                }
            }
        }
        return null;
    }
}
