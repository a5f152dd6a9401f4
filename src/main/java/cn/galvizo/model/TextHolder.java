/*
 * Wraps one string, which toString returns unchanged; it is null if never assigned.
 */
package cn.galvizo.model;

/**
 * 持有文本的类；<br>
 */
public final class TextHolder {

    private String text;

    @Override
    public final String toString() {
        return text;
    }
}
