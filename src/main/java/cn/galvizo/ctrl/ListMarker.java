/*
 * Empty marker interface with no methods, applied just by implementing it.
 */
package cn.galvizo.ctrl;

public interface ListMarker {
}
