//Stand-in for the Agile PLM server's API
package com.agile.api;

public interface IRow
{
	Object getValue(Object attribute) throws APIException;
}
