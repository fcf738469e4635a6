// Stand-in for the GPOS700 SDK's contactless connection error (a device SDK that can't be had here).
package br.com.alvonia.easylayer.contactless;

public class ConnectionException extends Exception {
}
