<?xml version="1.0" encoding="UTF-8"?>
<!-- Stand-in style sheet: turns the sequence file written by the Pycatshoo stand-in (SEQ with C, N, P;
     BR with T; TR with NAME, I) into an HTML table, one row per sequence. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8"/>
	<xsl:template match="/*">
		<html>
			<head><title>Sequences <xsl:value-of select="@NAME"/></title></head>
			<body>
				<h3>Sequences of <xsl:value-of select="@NAME"/> (<xsl:value-of select="count(SEQ)"/>)</h3>
				<table border="1" cellspacing="0" cellpadding="3">
					<tr><th>Ending</th><th>Count</th><th>Probability</th><th>Branches (time: transition)</th></tr>
					<xsl:for-each select="SEQ">
						<tr>
							<td><xsl:value-of select="@C"/></td>
							<td><xsl:value-of select="@N"/></td>
							<td><xsl:value-of select="@P"/></td>
							<td>
								<xsl:for-each select="BR">
									<xsl:value-of select="@T"/>: <xsl:for-each select="TR"><xsl:value-of select="@NAME"/>(<xsl:value-of select="@I"/>) </xsl:for-each>
									<br/>
								</xsl:for-each>
							</td>
						</tr>
					</xsl:for-each>
				</table>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
