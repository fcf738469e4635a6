package app.printer;

/**
 * 打印机回调接口
 * 用于将打印机状态返回给调用方
 */
public interface PrinterCallback
{
    /**
     * 打印机状态回调
     *
     * @param status 打印机状态
     */
    void callback(int status);
}
