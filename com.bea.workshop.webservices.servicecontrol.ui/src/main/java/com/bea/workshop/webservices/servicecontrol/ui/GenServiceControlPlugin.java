package com.bea.workshop.webservices.servicecontrol.ui;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class GenServiceControlPlugin extends AbstractUIPlugin implements IStartup
{
  private static GenServiceControlPlugin _plugin;
  private static String _id;

  /**
   * The constructor publishes this instance for getDefault, and stop clears it, so getDefault
   * returns null outside the bundle's active life. The instance that the startup extension makes
   * later does not replace the activator.
   */
  public GenServiceControlPlugin()
  {
      if ( _plugin == null )
          _plugin = this;
  }
    
  public void stop( BundleContext context ) throws Exception
  {
      super.stop( context );
      _plugin = null;
  }

  public static GenServiceControlPlugin getDefault()
  {
      return _plugin;
  }
    
  /**
   * The symbolic name is read once and cached, so the first call must happen while the plugin is
   * active.
   */
  public static String getPluginID()
  {
      if ( _id == null )
          _id = getDefault().getBundle().getSymbolicName();
      return _id;
  }

  public static ImageDescriptor getImageDescriptor( String path )
  {
      return AbstractUIPlugin.imageDescriptorFromPlugin(
          "GenServiceControlPlugin", path );
  }
  
  public void earlyStartup()
  {
    // Do nothing.
  }
}
