//Stand-in for the Agile PLM server's API
package com.agile.api;

public interface ITable
{
	ITwoWayIterator getTableIterator() throws APIException;
}
