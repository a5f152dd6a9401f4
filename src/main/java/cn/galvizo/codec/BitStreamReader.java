package cn.galvizo.codec;

public class BitStreamReader {
}
