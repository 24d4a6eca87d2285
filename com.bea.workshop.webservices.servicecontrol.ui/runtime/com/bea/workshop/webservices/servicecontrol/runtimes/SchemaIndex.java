/*
 * Maps each top-level element declaration in the WSDL's schemas, including those of imported
 * definitions, to the QName of its type attribute, resolved against the prefixes in scope where it
 * is declared. ControlsRuntimeImpl uses elementType to find an element part's type, and
 * schemaElements to collect the schemas it compiles.
 */
package com.bea.workshop.webservices.servicecontrol.runtimes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Import;
import javax.wsdl.extensions.schema.Schema;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * The global element declarations of a WSDL's schemas, with the type each one names (null for an
 * anonymous type).
 */
class SchemaIndex
{
    private final Map<QName, QName> _elementTypes = new HashMap<QName, QName>();

    SchemaIndex( Definition def )
    {
        for ( Element schema : schemaElements( def ) )
        {
            // A missing targetNamespace gives an empty string, so such elements are keyed in no
            // namespace.
            String tns = schema.getAttribute( "targetNamespace" );
            for ( Node n = schema.getFirstChild(); n != null; n = n.getNextSibling() )
            {
                // Only direct children are indexed; nested local elements are not. A later schema
                // declaring the same name replaces the earlier entry.
                if ( !( n instanceof Element ) || !"element".equals( n.getLocalName() ) )
                    continue;
                Element e = (Element) n;
                _elementTypes.put( new QName( tns, e.getAttribute( "name" ) ), resolve( e, e.getAttribute( "type" ) ) );
            }
        }
    }

    QName elementType( QName element )
    {
        return _elementTypes.get( element );
    }

    private static QName resolve( Element context, String prefixed )
    {
        // An empty type attribute, as for an anonymous type or a missing attribute, gives null.
        if ( prefixed.length() == 0 )
            return null;
        int colon = prefixed.indexOf( ':' );
        String prefix = colon < 0 ? null : prefixed.substring( 0, colon );
        // With no colon the prefix is null and the default namespace applies, and substring(0)
        // keeps the whole name. Example: "xs:string" with xs bound to the XSD namespace gives that
        // namespace and "string".
        return new QName( context.lookupNamespaceURI( prefix ), prefixed.substring( colon + 1 ) );
    }

    /** The xs:schema elements in the types of the definition and of the definitions it imports. */
    static List<Element> schemaElements( Definition def )
    {
        List<Element> schemas = new ArrayList<Element>();
        collect( def, schemas, new ArrayList<Definition>() );
        return schemas;
    }

    private static void collect( Definition def, List<Element> schemas, List<Definition> seen )
    {
        // The seen list stops imports that form a cycle from recursing forever.
        if ( def == null || seen.contains( def ) )
            return;
        seen.add( def );
        if ( def.getTypes() != null )
            for ( Object ext : def.getTypes().getExtensibilityElements() )
                if ( ext instanceof Schema
                    && XMLConstants.W3C_XML_SCHEMA_NS_URI.equals( ( (Schema) ext ).getElement().getNamespaceURI() ) )
                    schemas.add( ( (Schema) ext ).getElement() );
        // getImports maps each namespace to a list of imports, so two levels are iterated.
        for ( Object imports : def.getImports().values() )
            for ( Object i : (List<?>) imports )
                collect( ( (Import) i ).getDefinition(), schemas, seen );
    }
}
