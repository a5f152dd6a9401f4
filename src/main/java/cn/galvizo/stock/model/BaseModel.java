/*
 * Serializable base class for every model here, holding a public rank.
 */
package cn.galvizo.stock.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
	public int rank = 0;
}
