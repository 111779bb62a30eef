package com.seltenex.stub;

/** Answers one path: computes a Reply from the request and the store. */
public interface Handler {
    Reply handle(Request r) throws Exception;
}
