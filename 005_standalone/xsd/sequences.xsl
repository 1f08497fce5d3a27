<?xml version="1.0" encoding="UTF-8"?>
<!-- Sequences of a result (<prefix>_seq.xml) as an HTML page. Each SEQ (ending cause C, count N,
     probability P) becomes a table with one row per branch BR (date T) listing its fired
     transitions TR (NAME, target index I). XSLT 1.0, so any processor (Saxon HE too) runs it. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/">
		<html>
			<head>
				<title>Sequences</title>
				<style>
					body { font-family: sans-serif; font-size: 10pt; }
					table { border-collapse: collapse; margin-bottom: 1em; }
					th, td { border: 1px solid #999; padding: 2px 6px; text-align: left; }
					th { background: #e8e8e8; }
				</style>
			</head>
			<body>
				<h1>Sequences</h1>
				<p><xsl:value-of select="count(//SEQ)"/> sequence(s)</p>
				<xsl:apply-templates select="//SEQ"/>
			</body>
		</html>
	</xsl:template>

	<xsl:template match="SEQ">
		<h2>Sequence <xsl:value-of select="position()"/></h2>
		<p>
			Ending: <b><xsl:value-of select="@C"/></b>,
			count: <xsl:value-of select="@N"/>,
			probability: <xsl:value-of select="@P"/>
		</p>
		<table>
			<tr><th>Time</th><th>Transitions</th></tr>
			<xsl:for-each select="BR">
				<tr>
					<td><xsl:value-of select="@T"/></td>
					<td>
						<xsl:for-each select="TR">
							<xsl:if test="position() &gt; 1">, </xsl:if>
							<xsl:value-of select="@NAME"/> (<xsl:value-of select="@I"/>)
						</xsl:for-each>
					</td>
				</tr>
			</xsl:for-each>
		</table>
	</xsl:template>
</xsl:stylesheet>
