/*
 * Empty final class with no fields or methods.
 */
package cn.galvizo.stock;

public final class StockStub {
}
