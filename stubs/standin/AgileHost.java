//Stand-in for the Agile PLM server: raises a workflow change status event and calls the PX as the server would
package standin;

import com.agile.api.IChange;
import com.agile.api.IRow;
import com.agile.api.ITwoWayIterator;
import com.agile.px.ActionResult;
import com.agile.px.IWFChangeStatusEventInfo;
import com.zalbero.sonoco.ECoreTableCacheUpdate;

import java.util.Arrays;
import java.util.Iterator;

public class AgileHost
{
	//Event of the given type for a change with one affected item of each given item type
	public static IWFChangeStatusEventInfo event(int eventType, String... itemTypes)
	{
		Iterator<String> types = Arrays.asList(itemTypes).iterator();
		ITwoWayIterator rows = new ITwoWayIterator()
		{
			public boolean hasNext()
			{
				return types.hasNext();
			}

			public Object next()
			{
				String itemType = types.next();
				return (IRow)attribute -> itemType;
			}
		};
		// Any table id and any attribute give these rows and the item type. In Agile, each id
		// names its own table.
		IChange change = tableId -> () -> rows;
		return new IWFChangeStatusEventInfo()
		{
			public int getEventType()
			{
				return eventType;
			}

			public Object getDataObject()
			{
				return change;
			}
		};
	}

	public static void main(String[] itemTypes)
	{
		ActionResult result = new ECoreTableCacheUpdate().doAction(null, null, event(2000011558, itemTypes)).getActionResult();
		System.out.println(result.getType() + " " + result.getValue());
	}
}
