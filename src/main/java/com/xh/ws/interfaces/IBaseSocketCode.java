package com.xh.ws.interfaces;

/**
 * Base of the socket code constants (business_module ISocketCode extends it). The transport layer
 * itself defines no codes.
 */
public interface IBaseSocketCode {
}
