package cn.galvizo.model;

/**
 * The type of AppConfig.userSession, which nothing sets yet.
 */
public final class UserSession {
}
