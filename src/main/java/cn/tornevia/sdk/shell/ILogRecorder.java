/*
 * Receives the SDK's debug and error log lines on the host's behalf.
 */
package cn.tornevia.sdk.shell;

/**
 * 日志记录器，由宿主实现并传入
 */
public interface ILogRecorder {

    void d(String tag, String method, String msg);

    void e(String tag, String method, String msg, Throwable t, int level);
}
