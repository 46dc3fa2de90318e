// Stand-in for the vivo push SDK (com.vivo.push.model), which no registry here serves: a notification.
package com.vivo.push.model;

import java.io.Serializable;

public class UPSNotificationMessage implements Serializable {
    public String title;
    public String content;
}
