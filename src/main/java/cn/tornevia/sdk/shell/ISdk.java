package cn.tornevia.sdk.shell;

/**
 * sdk接口，由AbstractLoader.createSdk创建
 */
public interface ISdk {
}
