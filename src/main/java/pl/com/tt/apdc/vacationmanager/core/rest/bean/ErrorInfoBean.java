/*
 * JAXB-serialised error entry with a numeric type and a message. FIELD access makes JAXB read the
 * two private fields directly rather than through the getters.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * One error of an {@link ErrorContainerBean}: its type id and message.
 */
@XmlRootElement(name = "ErrorInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class ErrorInfoBean {

    private Integer type;
    private String message;

    public ErrorInfoBean(Integer type, String message) {
        this.type = type;
        this.message = message;
    }

    public Integer getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
