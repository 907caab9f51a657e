package com.dalrivel.desktop;

/**
 * Empty marker interface; it declares no methods.
 */
public interface ISpartanController 
{

}
