//Stand-in for the Agile PLM server's API
package com.agile.api;

public interface ChangeConstants
{
	Integer TABLE_AFFECTEDITEMS = 1;
	Integer ATT_AFFECTED_ITEMS_ITEM_TYPE = 2;
}
