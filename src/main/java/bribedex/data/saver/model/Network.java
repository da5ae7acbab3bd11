/*
 * Holds one network's NAME, TYPE, PASSPHASE, coordinates and SHARE flag, as the detector service
 * fills them.
 */
package bribedex.data.saver.model;

public class Network {
    public int ID=0;
    public String NAME=null;
    public String TYPE=null;
    public String PASSPHASE=null;
    public double LATITUDE=0;
    public double LONGITUDE=0;
    public int SHARE=0;
}
