/*
 * Holds a common error code, a specific error code and a definition text, all set once in the
 * constructor and exposed only through getters, since the class has no setters.
 */
package knx.insidecontrol.constants;

public class ConstantItem {

    private int commonErrorCode;
    private int errorCode;
    private String errorDefinition;

    public ConstantItem(int commonErrorCode, int errorCode, String errorDefinition) {
        this.commonErrorCode = commonErrorCode;
        this.errorCode = errorCode;
        this.errorDefinition = errorDefinition;
    }

    public String getErrorDefinition() {
        return errorDefinition;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getCommonErrorCode() {
        return commonErrorCode;
    }


}
