//Stand-in for the Agile PLM server's API
package com.agile.px;

import com.agile.api.APIException;

public interface IEventInfo
{
	int getEventType() throws APIException;
}
