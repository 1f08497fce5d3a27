/*
 * Imports a Pycatshoo system file into the system and container given through the setters, which
 * must be set before execute because the scanner is built from those fields. Each scanned
 * component is placed on a page chosen by wildcard patterns read from a config file. A matched
 * page is reused by name or created, and otherwise the first page is used.
 */
package fr.zalvonex.pycatshoo.systemdesigner.importsystem;

import fr.zalvonex.ibee.core.exception.IbeeException;
import fr.zalvonex.ibee.util.file.FileUtil;
import fr.zalvonex.ibee.util.string.Pattern_Util;
import fr.zalvonex.pycatshoo.core.model.bdc.IBdc;
import fr.zalvonex.pycatshoo.core.model.system.IComponent;
import fr.zalvonex.pycatshoo.core.model.system.IPage;
import fr.zalvonex.pycatshoo.core.model.system.IPycatshooSystemDomain;
import fr.zalvonex.pycatshoo.core.model.system.ISystem;
import fr.zalvonex.pycatshoo.python.PycatshooSystemScanner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;

public class PythonSystemImporter {

    /**
     * pattern_page map
     */
    private LinkedHashMap<String,String> patternPageMapping = new LinkedHashMap<String,String>();

    /**
     * system to edit
     */
    private ISystem system;

    /**
     * behavior data container
     */
    private IBdc bdc;

    /**
     * system setter
     */
    public void setSystem(ISystem system) {
        this.system = system;
    }

    /**
     * behavior data container setter
     */
    public void setBdc(IBdc bdc) {
        this.bdc = bdc;
    }

    /**
     * A missing config file leaves the map empty, so no pattern can match during the scan.
     */
    private void read_config(String path) throws IOException {

        if(!FileUtil.fileExists(path)) {
            return;
        }

        // Then we read the config file

        try (BufferedReader buff =  new BufferedReader(new FileReader(path))) {

            String ligne;
            while ((ligne = buff.readLine()) != null) {
                // Each line is read as page:pattern and stored with the pattern as key, e.g.
                // "Pumps:P*" maps "P*" to "Pumps"; lines without exactly one colon are skipped,
                // and a repeated pattern keeps its first page.
                String[] args = ligne.split(":");
                if(args.length != 2) continue;
                if( patternPageMapping.containsKey(args[1]) ) continue;
                patternPageMapping.put(args[1],args[0]);
            }

        }
    }

    public void execute(ImportConfig importerconfig) throws IOException {

        this.read_config(importerconfig.pageConfigPath);

        PycatshooSystemScanner scanner = new PycatshooSystemScanner(this.system , this.bdc){

            /**
             * get the page according to the module name
             */
            @Override
            public IPage getComponentPage(IComponent component)
            {
                String component_name = component.getName();      

                try {

                    String page_name = "";
                    // The map keeps file order, so the first matching pattern decides the page
                    // even when later patterns also match.
                    for (String pattern: patternPageMapping.keySet()) {
                        if (Pattern_Util.wildCardMatch_total(component_name,pattern)) {
                            page_name = patternPageMapping.get(pattern);
                            break;
                        }
                    }

                    // With no match the name stays empty, so here only a page already named with
                    // an empty string could be found.
                    for(IPage page: system.getPages()) {
                        if(page.getName().equals(page_name)) {
                            return page;
                        }
                    }

                    if(!page_name.equals("")) {
                        IPage page = IPycatshooSystemDomain.instance.createPage();
                        system.addPage(page);
                        page.setName(page_name);
                        return page;
                    } else {
                        // The first page is used when no pattern matched.
                        return system.getPages().get(0);
                    }
                } catch(Exception e) {
                    // Any failure during the lookup also falls back to the first page.
                    return system.getPages().get(0);
                }
            }
        };

        // Without an import path nothing is scanned; scan failures are rethrown wrapped in
        // IbeeException.
        if(importerconfig.importPycatshooSystemPath != null) {
            try {
                scanner.scan(importerconfig.importPycatshooSystemPath);
            } catch(Exception e) {
                throw new IbeeException(e);
            }
        }       
    }
}
