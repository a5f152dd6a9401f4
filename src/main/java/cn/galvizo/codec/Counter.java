package cn.galvizo.codec;

public class Counter {
}
