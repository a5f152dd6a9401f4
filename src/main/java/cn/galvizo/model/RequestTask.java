/*
 * Empty class with no fields or methods.
 */
package cn.galvizo.model;

public class RequestTask {
}
