package com.bea.workshop.webservices.servicecontrol.ui.util;

/**
 * Results of type analysis for the Tylar and XmlBeans families. Each family has its own count,
 * exception and needed flag.
 */
public interface JavaProjectTypeBindings {

	/**
	 * @return the tylar count
	 */
	int getTylarCount();

	/**
	 * @return the tylar exception
	 */
	Throwable getTylarException();

	/**
	 * @return whether tylar types are needed
	 */
	boolean getTylarTypesNeeded();

	int getXmlbeanCount();

	Throwable getXmlbeansException();

	boolean getXmlbeansTypesNeeded();

	boolean getNoComplexTypes();

}
