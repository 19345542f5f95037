//Stand-in for the Agile PLM server's API
package com.agile.api;

public interface ITwoWayIterator
{
	boolean hasNext();

	Object next();
}
