// Stand-in for WTP's RuntimeManager. The only runtimes known here are server runtimes of component
// type "com.bea.weblogic", named "<anything> <version>": the last word of the name is the version.
package org.eclipse.wst.common.project.facet.core.runtime;

import org.eclipse.core.runtime.Platform;

public class RuntimeManager
{
    public static IRuntime getRuntime( String name )
    {
        return new ServerRuntime( name );
    }

    private static final class ServerRuntime
        implements IRuntime, IRuntimeComponent, IRuntimeComponentType, IRuntimeComponentVersion
    {
        private final String _name;

        ServerRuntime( String name )
        {
            _name = name.trim();
        }

        public String getName()
        {
            return _name;
        }

        public IRuntimeComponentType getRuntimeComponentType()
        {
            return this;
        }

        public IRuntimeComponentVersion getRuntimeComponentVersion()
        {
            return this;
        }

        public String getId()
        {
            return "com.bea.weblogic";
        }

        public String getVersionString()
        {
            return _name.substring( _name.lastIndexOf( ' ' ) + 1 );
        }

        public <T> T getAdapter( Class<T> adapter )
        {
            return Platform.getAdapterManager().getAdapter( this, adapter );
        }
    }
}
