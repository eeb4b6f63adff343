package com.torritra.core.model;

import java.io.Serializable;

/**
 * base model class
 */
public class BaseModel implements Serializable{

}
