//Stand-in for the Agile PLM server's API
package com.agile.api;

public interface IChange
{
	ITable getTable(Object tableId) throws APIException;
}
