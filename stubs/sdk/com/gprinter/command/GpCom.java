/*
 * Stand-in for the Gprinter SDK's result codes (the vendor SDK is not served by any registry).
 */
package com.gprinter.command;

/**
 * Maps each result code to a short Chinese message; FAILED, INVALID_IP_ADDRESS and
 * INVALID_CALLBACK_OBJECT fall through to the default failure text.
 */
public class GpCom {

    public enum ERROR_CODE {
        SUCCESS, FAILED, TIMEOUT, INVALID_DEVICE_PARAMETERS, DEVICE_ALREADY_OPEN, INVALID_PORT_NUMBER,
        INVALID_IP_ADDRESS, INVALID_CALLBACK_OBJECT, BLUETOOTH_IS_NOT_SUPPORT, OPEN_BLUETOOTH, PORT_IS_NOT_OPEN
    }

    public static String getErrorText(ERROR_CODE code) {
        switch (code) {
            case SUCCESS:
                return "成功";
            case TIMEOUT:
                return "超时";
            case INVALID_DEVICE_PARAMETERS:
                return "设备参数无效";
            case DEVICE_ALREADY_OPEN:
                return "端口已打开";
            case INVALID_PORT_NUMBER:
                return "端口号无效";
            case BLUETOOTH_IS_NOT_SUPPORT:
                return "不支持蓝牙";
            case OPEN_BLUETOOTH:
                return "请打开蓝牙";
            case PORT_IS_NOT_OPEN:
                return "打印机未连接";
            default:
                return "失败";
        }
    }
}
