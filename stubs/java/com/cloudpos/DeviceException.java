// Stand-in for the cloudpos device SDK's DeviceException (EP5855 terminal).
package com.cloudpos;

public class DeviceException extends Exception {
    public DeviceException(String mensagem) {
        super(mensagem);
    }
}
