package fr.zalvonex.pycatshoo.util;

import fr.zalvonex.ibee.core.resource.IbeeResource;
import fr.zalvonex.ibee.core.resource.impl.IbeeResourceImpl;
import fr.zalvonex.ibee.core.resource.reader.XmlLocalResourceReader;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;

import java.io.IOException;

/**
 * Outil de lecture d'un modèle BDC.
 *
 */
public class BdcFileReader {

  /**
   * Lecture d'un BDC : les erreurs de lecture sont affichées sur la sortie d'erreur.
   * 
   * @param bdcName : nom du fichier .bdc à lire.
   */
  public static IBdc readBdc(final String bdcName) {
    XmlLocalResourceReader reader = new XmlLocalResourceReader();
    final String bdcPath = PycatshooModulesUtil.getBdcPath(bdcName);

    IbeeResource domain = IbeeResourceImpl.create();
    try {
      // A read failure is only printed. The method carries on with whatever root the domain holds.
      reader.readModel(bdcPath, domain);
    } catch (final IOException e) {
      e.printStackTrace();
    }

    IBdc bdc = (IBdc) domain.getRoot();
    // A null root is returned as is, without a name.
    if (bdc != null) {
      bdc.setName(bdcName);
    }

    return bdc;
  }
}
