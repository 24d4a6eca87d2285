/*
 * Gets a ControlsRuntime for a project through Eclipse adaptation. It also holds a helper that
 * prints to standard error where the commons-logging Log class is found at each level of a
 * runtime's class loader chain.
 */
package com.bea.workshop.webservices.servicecontrol.ui.runtimes;

import com.bea.workshop.common.util.classloader.MultiParentClassLoader;

import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;

import org.eclipse.core.resources.IProject;

public class ControlsRuntimeFactory {
	
	/**
	 * Each call returns a new factory; it keeps no state.
	 */
	public static ControlsRuntimeFactory getInstance() {
		return new ControlsRuntimeFactory();
	}

	public ControlsRuntime getControlsRuntime(IProject project) {
		// Null when nothing adapts the project to ControlsRuntime.
		return (ControlsRuntime)project.getAdapter(ControlsRuntime.class);
	}
	
	/**
	 * The casts expect the layout built by
	 * ControlsClassloaderAdapterFactory.instantiateClassLoader: a URLClassLoader over a
	 * MultiParentClassLoader with at least two parents, each of whose own parent is also printed.
	 */
	private void logClassLoaderHeirarchy(ControlsRuntime runtime) {
		try {
			URLClassLoader sc10 = (URLClassLoader)runtime.getClass().getClassLoader();
			System.err.println("sc10=" + sc10);
			Enumeration<URL> logs = sc10.getResources("org/apache/commons/logging/Log.class");
			while (logs.hasMoreElements()) {
				System.err.println("cl1:logs=" + logs.nextElement());
			}
				
			MultiParentClassLoader mp = (MultiParentClassLoader)sc10.getParent();
			System.err.println("mp=" + mp);
			logs = mp.getResources("org/apache/commons/logging/Log.class");
			while (logs.hasMoreElements()) {
				System.err.println("mp:logs=" + logs.nextElement());
			}

			ClassLoader jcl = mp.getAllParents()[0];
			System.err.println("jcl=" + jcl);
			logs = jcl.getResources("org/apache/commons/logging/Log.class");
			while (logs.hasMoreElements()) {
				System.err.println("jcl:logs=" + logs.nextElement());
			}

			ClassLoader wls = jcl.getParent();
			System.err.println("wls=" + wls);
			logs = wls.getResources("org/apache/commons/logging/Log.class");
			while (logs.hasMoreElements()) {
				System.err.println("wls:logs=" + logs.nextElement());
			}
			
			jcl = mp.getAllParents()[1];
			System.err.println("jcl=" + jcl);
			logs = jcl.getResources("org/apache/commons/logging/Log.class");
			while (logs.hasMoreElements()) {
				System.err.println("jcl:logs=" + logs.nextElement());
			}

			wls = jcl.getParent();
			System.err.println("wls=" + wls);
			logs = wls.getResources("org/apache/commons/logging/Log.class");
			while (logs.hasMoreElements()) {
				System.err.println("wls:logs=" + logs.nextElement());
			}
		}
		catch (IOException ioe) {
			// An I/O failure stops the listing at that point and prints its trace.
			ioe.printStackTrace();
		}		
	}
}
