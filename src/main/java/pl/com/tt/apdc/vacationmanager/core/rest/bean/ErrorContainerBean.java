/*
 * JAXB-mapped list of error entries used as a REST error body; fields are serialized directly, so
 * the errors list is its only element.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.bean;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "ErrorContainerInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"errors"})
public class ErrorContainerBean {

    private List<ErrorInfoBean> errors = new ArrayList<>();

    public List<ErrorInfoBean> getErrors() {
        return this.errors;
    }

    public void setErrors(List<ErrorInfoBean> errors) {
        this.errors = errors;
    }

    // Appends to the existing list and returns this, so several entries can be chained in one
    // expression.
    public ErrorContainerBean add(Integer type, String message) {
        this.errors.add(new ErrorInfoBean(type, message));
        return this;
    }
}
