package cn.galvizo.model;

/**
 * The type of AppConfig.currentRequest and pendingRequest, which are only cleared.
 */
public final class RequestTask {
}
