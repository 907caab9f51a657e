package com.dalrivel.desktop;

/**
 * This exception is thrown when an unknown product is detected.
 */
public class UnknownProductException extends Exception {

}
