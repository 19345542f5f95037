//Stand-in for the Agile PLM server's API
package com.agile.api;

public class APIException extends Exception
{
}
