/*
 * Analyses a WSDL file and generates a service control interface from it, comparing two type
 * families: XMLBeans classes compiled from the WSDL's schemas and the Axis WSDL2Java JAX-RPC
 * mapping (the tylar family). createGenInfo reads the WSDL and lists its services,
 * getJavaProjectTypeBindings works out which classes each family needs and counts how many of them
 * a project's jars and class folders already hold, and generateServiceControl writes the Java
 * interface source. All three go through read, which caches each parsed Definition and its DOM by
 * URL until close clears both maps. Every call into wsdl4j, XMLBeans or Axis runs with the context
 * class loader switched to this class's loader and restored afterwards.
 */
package com.bea.workshop.webservices.servicecontrol.runtimes;

import com.bea.workshop.webservices.servicecontrol.ui.runtimes.BindingsException;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.ControlsRuntime;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.TypeFamilies;
import com.bea.workshop.webservices.servicecontrol.ui.util.GenInfo;
import com.bea.workshop.webservices.servicecontrol.ui.util.JavaProjectTypeBindings;
import com.bea.workshop.wls.core.WlsEarUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.extensions.soap.SOAPBinding;
import javax.wsdl.extensions.soap.SOAPBody;
import javax.wsdl.extensions.soap12.SOAP12Binding;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.wsdl.gen.NoopFactory;
import org.apache.axis.wsdl.symbolTable.BindingEntry;
import org.apache.axis.wsdl.symbolTable.Parameter;
import org.apache.axis.wsdl.symbolTable.Parameters;
import org.apache.axis.wsdl.symbolTable.SymbolTable;
import org.apache.axis.wsdl.toJava.Emitter;
import org.apache.axis.wsdl.toJava.JavaGeneratorFactory;
import org.apache.axis.wsdl.toJava.Utils;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeSystem;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.schema.SchemaTypeSystemCompiler;
import org.apache.xmlbeans.impl.xb.xsdschema.SchemaDocument;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The controls runtime over a server runtime's classes: analyses a WSDL with wsdl4j, checks its
 * schema against XMLBeans and the JAX-RPC mapping of Axis, and writes service controls.
 */
public class ControlsRuntimeImpl extends ControlsRuntime
{
    /**
     * Type family ids: placed in the GenInfo, returned by getTypeFamilies, and compared against
     * the typeFamily argument of generateServiceControl to pick which compiler runs.
     */
    static final String XMLBEANS = "xmlbeans_apache";
    static final String TYLAR = "tylar";
    static final String NO_COMPLEX = "no_complex_types";
    private static final String ENCODING_STYLE = "http://schemas.xmlsoap.org/soap/encoding/";
    private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/";
    /**
     * Path prefix of XMLBeans' schema metadata; countExisting treats a jar with any entry under it
     * as an XMLBeans jar.
     */
    private static final String XMLBEANS_INDEX = "org/apache/xmlbeans/metadata/";

    /**
     * XSD built-in local name to Java type name, used for generated signatures; a built-in that is
     * not listed becomes "String" in javaType.
     */
    private static final Map<String, String> BUILT_INS = new HashMap<String, String>();
    static
    {
        // Alternating key, value: "decimal" maps to java.math.BigDecimal, "anyType" to Object.
        String[] pairs = { "string", "String", "boolean", "boolean", "int", "int", "long", "long", "short", "short",
            "byte", "byte", "float", "float", "double", "double", "decimal", "java.math.BigDecimal",
            "integer", "java.math.BigInteger", "dateTime", "java.util.Calendar", "date", "java.util.Calendar",
            "base64Binary", "byte[]", "hexBinary", "byte[]", "QName", "javax.xml.namespace.QName",
            "anyType", "Object" };
        for ( int i = 0; i < pairs.length; i += 2 )
            BUILT_INS.put( pairs[i], pairs[i + 1] );
    }

    /** Definitions read since the last close, by URL. */
    private final Map<String, Definition> _definitions = new HashMap<String, Definition>();
    /**
     * DOM of each WSDL read, under the same URL keys as _definitions; createGenInfo reads service
     * order from it, since wsdl4j's service map keeps none.
     */
    private final Map<String, Document> _documents = new HashMap<String, Document>();

    /**
     * Rereads the file, lists its services in source order and picks out those with a SOAP port,
     * and flags whether any binding is rpc/encoded.
     */
    public GenInfo createGenInfo( IFile wsdlFile, IProgressMonitor monitor ) throws Exception
    {
        String url = wsdlFile.getLocation().toFile().toURI().toString();
        // Drops the cached Definition so edits to the file since the last read are seen; read then
        // replaces the cached document too.
        _definitions.remove( url );
        Definition def = read( url );
        List<QName> all = new ArrayList<QName>();
        List<QName> forSC = new ArrayList<QName>();
        boolean rpcEncoded = false;
        // services in the order the document gives them, the imported ones after
        Map<QName, Service> services = new LinkedHashMap<QName, Service>();
        // Only the service elements of this document are found here, so the QName is built from
        // this definition's target namespace.
        NodeList elements = _documents.get( url ).getElementsByTagNameNS( WSDL_NS, "service" );
        for ( int i = 0; i < elements.getLength(); i++ )
        {
            QName name = new QName( def.getTargetNamespace(), ( (Element) elements.item( i ) ).getAttribute( "name" ) );
            services.put( name, def.getService( name ) );
        }
        // Services from imported definitions are added after; a service already in the map keeps
        // its earlier position, because re-putting a key into a LinkedHashMap does not move it.
        for ( Object o : def.getAllServices().values() )
            services.put( ( (Service) o ).getQName(), (Service) o );
        for ( Service service : services.values() )
        {
            all.add( service.getQName() );
            if ( soapPort( service ) != null )
                forSC.add( service.getQName() );
        }
        // One binding with an encoded input body in any operation is enough to flag the whole
        // WSDL.
        for ( Object o : def.getAllBindings().values() )
            rpcEncoded |= isRpcEncoded( (Binding) o );
        return new GenInfoImpl( wsdlFile, url, all.toArray( new QName[all.size()] ),
            forSC.toArray( new QName[forSC.size()] ), rpcEncoded, new String[] { XMLBEANS, TYLAR } );
    }

    /**
     * Each family is compiled separately and its failure is recorded in the result; only when both
     * fail is a BindingsException thrown. The parts and operations of the SOAP-enabled services
     * then give the class names each family needs, which countExisting looks up in the project.
     */
    public JavaProjectTypeBindings getJavaProjectTypeBindings( GenInfo info, IJavaProject jproj, IProgressMonitor pm )
        throws BindingsException
    {
        JavaProjectTypeBindingsImpl result = new JavaProjectTypeBindingsImpl();
        Definition def;
        try
        {
            def = read( info.getWsdlUrlString() );
        }
        catch ( Exception e )
        {
            // A read failure leaves neither family usable, so it is passed in both positions.
            throw new BindingsException( new Throwable[] { e, e } );
        }
        SchemaIndex schemas = new SchemaIndex( def );
        SchemaTypeSystem sts = null;
        Emitter jaxRpc = null;
        try
        {
            sts = compileXmlBeans( def );
        }
        catch ( Exception e )
        {
            result.xmlbeansException = e;
        }
        try
        {
            jaxRpc = jaxRpc( info.getWsdlUrlString() );
        }
        catch ( Exception e )
        {
            result.tylarException = e;
        }
        if ( result.tylarException != null && result.xmlbeansException != null )
            throw new BindingsException( new Throwable[] { result.tylarException, result.xmlbeansException } );

        Set<String> xmlbeansClasses = new LinkedHashSet<String>();
        Set<String> tylarClasses = new LinkedHashSet<String>();
        for ( Part part : parts( def, info.getServiceQNamesForSC() ) )
        {
            // An element part is typed by its element's declared type, which is null for an
            // anonymous type; a type part uses its type name directly.
            QName type = part.getElementName() != null ? schemas.elementType( part.getElementName() ) : part.getTypeName();
            // Element parts always need XMLBeans classes (a document type); type parts need them
            // only for non-built-in types. Example: element tns:Foo declared type="xs:string" sets
            // xmlbeansTypesNeeded but not tylarTypesNeeded.
            if ( part.getElementName() != null || !isBuiltIn( type ) )
            {
                result.xmlbeansTypesNeeded = true;
                // A type the compiled system does not know adds no class name, yet the flag above
                // stays set.
                SchemaType st = sts == null ? null : part.getElementName() != null
                    ? sts.findDocumentType( part.getElementName() ) : sts.findType( type );
                if ( st != null )
                    xmlbeansClasses.add( st.getFullJavaImplName() );
            }
            // A null type (anonymous element type) is not built-in, so it counts as needing tylar
            // classes.
            result.tylarTypesNeeded |= !isBuiltIn( type );
        }
        // the classes that WSDL2Java maps the operations' parameters, results and faults to; built-in
        // types and arrays are none
        for ( QName name : jaxRpc == null ? new QName[0] : info.getServiceQNamesForSC() )
        {
            Port port = soapPort( def.getService( name ) );
            for ( Parameters op : port == null ? new ArrayList<Parameters>() : operations( jaxRpc, port ) )
            {
                // Copied so the return parameter can be checked with the rest without changing the
                // symbol table's list.
                List<Parameter> params = new ArrayList<Parameter>( op.list );
                if ( op.returnParam != null )
                    params.add( op.returnParam );
                for ( Parameter param : params )
                    if ( !param.getType().isBaseType() && !Utils.getParameterTypeName( param ).endsWith( "[]" ) )
                        tylarClasses.add( Utils.getParameterTypeName( param ) );
                for ( Object f : op.faults == null ? new ArrayList<Object>() : op.faults.values() )
                    tylarClasses.add( Utils.getFullExceptionName( ( (javax.wsdl.Fault) f ).getMessage(), jaxRpc.getSymbolTable() ) );
            }
        }
        // Class names are counted against the project's libraries, its jars, and those of the EARs
        // that reference it.
        countExisting( jproj.getProject(), jproj, xmlbeansClasses, tylarClasses, result );
        return result;
    }

    /**
     * Writes <controlName>.java under srcRoot in the package's folder, replacing any file already
     * there; wsdlURL is taken relative to wsdlSrcRoot. Checked failures come back as
     * IllegalStateException.
     */
    public void generateServiceControl( String wsdlURL, String srcRoot, String serviceName, String typeFamily,
        String packageName, String controlName, File wsdlSrcRoot )
    {
        try
        {
            String url = new File( wsdlSrcRoot, wsdlURL ).toURI().toString();
            Definition def = read( url );
            Service service = null;
            // Matches on local name only; if several services share it across namespaces, the last
            // one in the map wins.
            for ( Object o : def.getAllServices().values() )
                if ( ( (Service) o ).getQName().getLocalPart().equals( serviceName ) )
                    service = (Service) o;
            if ( service == null )
                throw new IllegalArgumentException( "No service " + serviceName + " in " + wsdlURL );
            Port port = soapPort( service );
            SchemaIndex schemas = new SchemaIndex( def );
            // Only the chosen family is compiled; any other family id leaves both null, so
            // signatures fall back to built-in names and Object.
            SchemaTypeSystem sts = XMLBEANS.equals( typeFamily ) ? compileXmlBeans( def ) : null;
            Emitter jaxRpc = TYLAR.equals( typeFamily ) ? jaxRpc( url ) : null;

            StringBuilder src = new StringBuilder();
            // An empty package name puts the interface in the default package, with no package
            // statement.
            if ( packageName.length() > 0 )
                src.append( "package " ).append( packageName ).append( ";\n\n" );
            src.append( "import org.apache.beehive.controls.api.bean.ControlExtension;\n" );
            src.append( "import servicecontrol.runtime.ServiceControl;\n\n" );
            src.append( "/**\n * Service control for the service " ).append( service.getQName() )
                .append( ", with " ).append( typeFamily ).append( " types.\n */\n" );
            src.append( "@ControlExtension\n@ServiceControl.WSDL(resourcePath = \"" ).append( wsdlURL )
                .append( "\", service = \"" ).append( serviceName ).append( "\")\n" );
            src.append( "public interface " ).append( controlName ).append( " extends ServiceControl\n{\n" );
            if ( port != null && jaxRpc != null )
            {
                // the service endpoint interface's signatures, as WSDL2Java writes them for the types JAR
                for ( Parameters op : operations( jaxRpc, port ) )
                    src.append( "    " ).append( op.signature.trim().replaceFirst( "\\s+throws .*$", "" ) ).append( ";\n\n" );
            }
            else if ( port != null )
            {
                // Without a JAX-RPC mapping, signatures are built from the port type: the first
                // output part gives the return type, and any further output parts are left out.
                for ( Object o : port.getBinding().getPortType().getOperations() )
                {
                    Operation op = (Operation) o;
                    List<Part> out = op.getOutput() == null ? new ArrayList<Part>() : parts( op.getOutput().getMessage() );
                    src.append( "    public " )
                        .append( out.isEmpty() ? "void" : javaType( out.get( 0 ), schemas, sts ) )
                        .append( ' ' ).append( Utils.xmlNameToJava( op.getName() ) ).append( '(' );
                    String sep = "";
                    if ( op.getInput() != null )
                        for ( Part p : parts( op.getInput().getMessage() ) )
                        {
                            src.append( sep ).append( javaType( p, schemas, sts ) ).append( ' ' )
                                .append( Utils.xmlNameToJava( p.getName() ) );
                            sep = ", ";
                        }
                    src.append( ");\n\n" );
                }
            }
            src.append( "}\n" );

            File dir = new File( srcRoot, packageName.replace( '.', '/' ) );
            dir.mkdirs();
            // Written as UTF-8; FileOutputStream truncates an existing file.
            Writer w = new OutputStreamWriter( new FileOutputStream( new File( dir, controlName + ".java" ) ), "UTF-8" );
            try
            {
                w.write( src.toString() );
            }
            finally
            {
                w.close();
            }
        }
        catch ( RuntimeException e )
        {
            // Runtime exceptions, including the missing-service one above, pass through unwrapped;
            // only checked ones are wrapped below.
            throw e;
        }
        catch ( Exception e )
        {
            throw new IllegalStateException( "The service control could not be generated: " + e.getMessage(), e );
        }
    }

    public TypeFamilies getTypeFamilies()
    {
        return new TypeFamilies()
        {
            public String getApacheXBeanJarName()
            {
                return XMLBEANS;
            }

            public String getTylarJarName()
            {
                return TYLAR;
            }

            public String getNoComplexJarName()
            {
                return NO_COMPLEX;
            }
        };
    }

    /** Forgets the definitions read; the runtime stays usable and reads them again when asked. */
    public void close()
    {
        _definitions.clear();
        _documents.clear();
    }

    /**
     * Cached results are returned as they are; a failed parse or read caches nothing, so the next
     * call tries again.
     */
    private Definition read( String url ) throws Exception
    {
        Definition def = _definitions.get( url );
        if ( def != null )
            return def;
        Thread thread = Thread.currentThread();
        ClassLoader saved = thread.getContextClassLoader();
        // Lets the DocumentBuilderFactory and WSDLFactory lookups resolve from this class's loader
        // rather than the caller's.
        thread.setContextClassLoader( getClass().getClassLoader() );
        try
        {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware( true );
            Document doc = f.newDocumentBuilder().parse( url );
            WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
            reader.setFeature( "javax.wsdl.verbose", false );
            // wsdl4j reads from the already parsed DOM, which is kept so service order can be read
            // from it later.
            def = reader.readWSDL( url, doc );
            _documents.put( url, doc );
        }
        finally
        {
            thread.setContextClassLoader( saved );
        }
        _definitions.put( url, def );
        return def;
    }

    /** The first port of the service with a SOAP binding, or null. */
    private static Port soapPort( Service service )
    {
        // Takes the first match in the port map's iteration order; ports whose binding or port
        // type is unresolved are skipped.
        for ( Object o : service.getPorts().values() )
        {
            Port port = (Port) o;
            if ( port.getBinding() != null && port.getBinding().getPortType() != null )
                for ( Object ext : port.getBinding().getExtensibilityElements() )
                    if ( ext instanceof SOAPBinding || ext instanceof SOAP12Binding )
                        return port;
        }
        return null;
    }

    /**
     * True when any operation's input has a soap:body with use="encoded"; outputs are not looked
     * at, and operations without an input binding are skipped.
     */
    private static boolean isRpcEncoded( Binding binding )
    {
        for ( Object o : binding.getBindingOperations() )
        {
            BindingOperation op = (BindingOperation) o;
            if ( op.getBindingInput() == null )
                continue;
            for ( Object ext : op.getBindingInput().getExtensibilityElements() )
                if ( ext instanceof SOAPBody && "encoded".equals( ( (SOAPBody) ext ).getUse() ) )
                    return true;
        }
        return false;
    }

    /** The message parts of every operation of the given services' SOAP ports. */
    private static List<Part> parts( Definition def, QName[] services )
    {
        List<Part> parts = new ArrayList<Part>();
        for ( QName name : services )
        {
            Port port = soapPort( def.getService( name ) );
            if ( port == null )
                continue;
            for ( Object o : port.getBinding().getPortType().getOperations() )
            {
                Operation op = (Operation) o;
                if ( op.getInput() != null )
                    parts.addAll( parts( op.getInput().getMessage() ) );
                if ( op.getOutput() != null )
                    parts.addAll( parts( op.getOutput().getMessage() ) );
                for ( Object f : op.getFaults().values() )
                    parts.addAll( parts( ( (javax.wsdl.Fault) f ).getMessage() ) );
            }
        }
        return parts;
    }

    @SuppressWarnings("unchecked")
    private static List<Part> parts( Message message )
    {
        // getOrderedParts(null) gives every part in declared order; a null message gives an empty
        // list.
        return message == null ? new ArrayList<Part>() : new ArrayList<Part>( message.getOrderedParts( null ) );
    }

    /**
     * Only the namespace is checked, so xs:duration counts as built-in even though BUILT_INS has
     * no entry for it.
     */
    private static boolean isBuiltIn( QName type )
    {
        return type != null && XMLConstants.W3C_XML_SCHEMA_NS_URI.equals( type.getNamespaceURI() );
    }

    /**
     * Java type name for a part: an element part takes its XMLBeans document type if compiled,
     * else falls back to its declared type; built-ins map through BUILT_INS; other types use the
     * compiled XMLBeans name, otherwise Object. Example: element tns:Foo with type="xs:int" and no
     * compiled document type gives "int".
     */
    private static String javaType( Part part, SchemaIndex schemas, SchemaTypeSystem sts )
    {
        QName element = part.getElementName();
        QName type = part.getTypeName();
        if ( element != null )
        {
            SchemaType doc = sts == null ? null : sts.findDocumentType( element );
            if ( doc != null )
                return doc.getFullJavaName();
            type = schemas.elementType( element );
            // Anonymous or undeclared element types cannot be named, so Object is used.
            if ( type == null )
                return "Object";
        }
        if ( isBuiltIn( type ) )
            return BUILT_INS.containsKey( type.getLocalPart() ) ? BUILT_INS.get( type.getLocalPart() ) : "String";
        SchemaType st = sts == null ? null : sts.findType( type );
        if ( st != null )
            return st.getFullJavaName();
        return "Object";
    }

    /** Compiles the schemas of the WSDL with XMLBeans, naming their Java types; an error throws. */
    private SchemaTypeSystem compileXmlBeans( Definition def ) throws Exception
    {
        List<SchemaDocument.Schema> schemas = new ArrayList<SchemaDocument.Schema>();
        XmlOptions options = new XmlOptions();
        options.setDocumentSourceName( def.getDocumentBaseURI() );
        // Each schema is copied into its own document so it parses alone with the prefixes that
        // the WSDL declares around it.
        for ( Element schema : SchemaIndex.schemaElements( def ) )
            schemas.add( SchemaDocument.Factory.parse( standalone( schema ), options ).getSchema() );
        List<XmlError> errors = new ArrayList<XmlError>();
        SchemaTypeSystemCompiler.Parameters params = new SchemaTypeSystemCompiler.Parameters();
        params.setSchemas( schemas.toArray( new SchemaDocument.Schema[schemas.size()] ) );
        // Links against the built-in type system so xs: types resolve without being compiled
        // again.
        params.setLinkTo( XmlBeans.getBuiltinTypeSystem() );
        params.setJavaize( true );
        params.setErrorListener( errors );
        // Allows imported or included schemas to be downloaded, with relative locations resolved
        // from the WSDL's base URI below.
        params.setOptions( new XmlOptions().setCompileDownloadUrls() );
        params.setBaseURI( new URI( def.getDocumentBaseURI() ) );
        Thread thread = Thread.currentThread();
        ClassLoader saved = thread.getContextClassLoader();
        thread.setContextClassLoader( getClass().getClassLoader() );
        try
        {
            SchemaTypeSystem sts = SchemaTypeSystemCompiler.compile( params );
            // Warnings are ignored; the first error-severity entry throws, carrying the whole
            // error list.
            for ( XmlError e : errors )
                if ( e.getSeverity() == XmlError.SEVERITY_ERROR )
                    throw new XmlException( e.toString(), null, errors );
            return sts;
        }
        finally
        {
            thread.setContextClassLoader( saved );
        }
    }

    /** A copy of a schema element in a document of its own, with the namespaces in scope declared. */
    private static Document standalone( Element schema ) throws Exception
    {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware( true );
        Document doc = f.newDocumentBuilder().newDocument();
        Element copy = (Element) doc.importNode( schema, true );
        doc.appendChild( copy );
        // Walks from the parent outwards and skips names already on the copy, so the declaration
        // nearest the schema wins. Example: xmlns:tns declared on wsdl:definitions is copied so
        // type="tns:Foo" still resolves.
        for ( Node n = schema.getParentNode(); n instanceof Element; n = n.getParentNode() )
        {
            NamedNodeMap attrs = n.getAttributes();
            for ( int i = 0; i < attrs.getLength(); i++ )
            {
                Node a = attrs.item( i );
                // getNodeName is the full attribute name, such as "xmlns:tns" or "xmlns", so both
                // prefixed and default declarations are copied.
                if ( XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals( a.getNamespaceURI() ) && !copy.hasAttribute( a.getNodeName() ) )
                    copy.setAttributeNS( XMLConstants.XMLNS_ATTRIBUTE_NS_URI, a.getNodeName(), a.getNodeValue() );
            }
        }
        return doc;
    }

    /**
     * Reads the WSDL as Axis' WSDL2Java does and gives its JAX-RPC mapping, with wrapped operations
     * unwrapped as the types JAR has them, writing no files; an error throws.
     */
    private Emitter jaxRpc( String url ) throws Exception
    {
        Thread thread = Thread.currentThread();
        ClassLoader saved = thread.getContextClassLoader();
        thread.setContextClassLoader( getClass().getClassLoader() );
        try
        {
            final Emitter emitter = new Emitter();
            // NoopFactory writes no files; delegating only its generatorPass lets
            // JavaGeneratorFactory assign Java names in the symbol table so parameter type names
            // can be read afterwards.
            emitter.setFactory( new NoopFactory()
            {
                public void generatorPass( Definition def, SymbolTable symbols )
                {
                    new JavaGeneratorFactory( emitter ).generatorPass( def, symbols );
                }
            } );
            emitter.setQuiet( true );
            emitter.run( url );
            return emitter;
        }
        finally
        {
            thread.setContextClassLoader( saved );
        }
    }

    /** The JAX-RPC mapping of each operation of the port's binding, in the order of its port type. */
    private static List<Parameters> operations( Emitter jaxRpc, Port port )
    {
        List<Parameters> ops = new ArrayList<Parameters>();
        // Looks up the symbol table's entry for the port's binding, which holds the mapped
        // parameters of each operation.
        BindingEntry binding = jaxRpc.getSymbolTable().getBindingEntry( port.getBinding().getQName() );
        for ( Object o : binding.getBinding().getPortType().getOperations() )
            ops.add( binding.getParameters( (Operation) o ) );
        return ops;
    }

    /**
     * Counts the classes of each family found on the project's build path, in jars anywhere in the
     * project, and in jars of the EARs that reference it. XMLBeans jars are known by their schema
     * index; only other jars count for JAX-RPC.
     */
    private static void countExisting( IProject project, IJavaProject jproj, Set<String> xmlbeansClasses,
        Set<String> tylarClasses, JavaProjectTypeBindingsImpl result )
    {
        Set<File> roots = new LinkedHashSet<File>();
        try
        {
            // Library paths are resolved through the workspace when they name a workspace
            // resource; other paths are used as file system paths.
            for ( IClasspathEntry e : jproj.getResolvedClasspath( true ) )
                if ( e.getEntryKind() == IClasspathEntry.CPE_LIBRARY )
                {
                    IResource r = ResourcesPlugin.getWorkspace().getRoot().findMember( e.getPath() );
                    roots.add( r != null && r.getLocation() != null ? r.getLocation().toFile() : e.getPath().toFile() );
                }
            List<IProject> projects = new ArrayList<IProject>( WlsEarUtil.findReferencingEarProjects( project ) );
            // The project itself is scanned after the EAR projects; the LinkedHashSet keeps a jar
            // reached twice from being counted twice.
            projects.add( project );
            for ( IProject p : projects )
                roots.addAll( jarsIn( p ) );
        }
        catch ( CoreException e )
        {
            // what could not be listed counts as holding no types
        }
        // Each root is tested against one family only. A class found in two roots counts twice, so
        // a count above one can mean duplicates.
        for ( File root : roots )
        {
            Collection<String> entries = entries( root );
            boolean xmlbeansJar = false;
            for ( String entry : entries )
                xmlbeansJar |= entry.startsWith( XMLBEANS_INDEX );
            for ( String c : xmlbeansJar ? xmlbeansClasses : tylarClasses )
                if ( entries.contains( c.replace( '.', '/' ) + ".class" ) )
                {
                    if ( xmlbeansJar )
                        result.xmlbeanCount++;
                    else
                        result.tylarCount++;
                }
        }
    }

    private static Collection<File> jarsIn( IProject project ) throws CoreException
    {
        final List<File> jars = new ArrayList<File>();
        // A closed or missing project contributes no jars.
        if ( project.isAccessible() )
            project.accept( new IResourceVisitor()
            {
                public boolean visit( IResource r )
                {
                    if ( r.getType() == IResource.FILE && "jar".equalsIgnoreCase( r.getFileExtension() ) && r.getLocation() != null )
                        jars.add( r.getLocation().toFile() );
                    // Returning true descends into every folder, so jars at any depth are found.
                    return true;
                }
            } );
        return jars;
    }

    /** The entry names of a jar, or the file paths below a class folder. */
    private static Collection<String> entries( File root )
    {
        Set<String> names = new HashSet<String>();
        // Folder paths are built with "/" and folders carry a trailing "/", matching the form of
        // jar entry names.
        if ( root.isDirectory() )
            listFolder( root, "", names );
        else if ( root.isFile() )
        {
            try
            {
                JarFile jar = new JarFile( root );
                try
                {
                    for ( Enumeration<? extends java.util.zip.ZipEntry> e = jar.entries(); e.hasMoreElements(); )
                        names.add( e.nextElement().getName() );
                }
                finally
                {
                    jar.close();
                }
            }
            catch ( IOException e )
            {
                // not a jar: no entries
            }
        }
        return names;
    }

    private static void listFolder( File dir, String prefix, Set<String> names )
    {
        // listFiles gives null on an I/O error; such a folder adds nothing.
        File[] files = dir.listFiles();
        if ( files != null )
            for ( File f : files )
            {
                names.add( prefix + f.getName() + ( f.isDirectory() ? "/" : "" ) );
                if ( f.isDirectory() )
                    listFolder( f, prefix + f.getName() + "/", names );
            }
    }
}
