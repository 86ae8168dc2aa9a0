/*
 * Stand-in for cn.esa.topesa.CertApiException of the closed CA/crypto SDK, which no registry
 * serves: the checked exception that carries an error code.
 */
package cn.esa.topesa;

/**
 * A checked exception with an error code. getErrCode gives the code boxed, as the callers use it.
 */
public class CertApiException extends Exception {

    private final int errCode;

    public CertApiException(int errCode) {
        super("error code 0x" + Integer.toHexString(errCode));
        this.errCode = errCode;
    }

    public Integer getErrCode() {
        return errCode;
    }
}
