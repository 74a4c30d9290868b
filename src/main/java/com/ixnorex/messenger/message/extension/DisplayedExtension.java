package com.ixnorex.messenger.message.extension;

import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.util.XmlStringBuilder;

/**
 * The read marker: {@code <displayed xmlns="urn:xmpp:display" id="..."/>}, where id is the stanza
 * id of the 1-1 message that was read.
 */
public class DisplayedExtension implements ExtensionElement {

    public static final String ELEMENT = "displayed";

    public static final String NAMESPACE = "urn:xmpp:display";

    private final String id;

    public DisplayedExtension(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    @Override
    public String getElementName() {
        return ELEMENT;
    }

    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public XmlStringBuilder toXML() {
        XmlStringBuilder xml = new XmlStringBuilder(this);
        xml.attribute("id", id);
        xml.closeEmptyElement();
        return xml;
    }
}
