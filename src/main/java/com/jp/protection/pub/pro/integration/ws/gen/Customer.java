package com.jp.protection.pub.pro.integration.ws.gen;

/**
 * The web service's bean of {@link dev.entities.Customer}.
 */
public class Customer extends dev.entities.Customer {
}
